package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.DateRangeQuery;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogService;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.W3CRecordFormat;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogService extends AbstractLogService implements LogService {

    private static final String charset;
    private final RecordFormat format;
    private final RotationPolicy rotationPolicy;
    private final Logger logger;

    private File logFile;
    private OutputStream output;

    private static final String[] messages;
    
    static {
        charset = fromXorChars(toXorChars(""));
        messages = new String[] {
            // 0
            fromXorChars(toXorChars("")),
            // 1
            fromXorChars(toXorChars("")),
            // 2
            fromXorChars(toXorChars("")),
            // 3
            fromXorChars(toXorChars("")),
            // 4
            fromXorChars(toXorChars("")),
            // 5
            fromXorChars(toXorChars("")),
            // 6
            fromXorChars(toXorChars("")),
            // 7
            fromXorChars(toXorChars("")),
            // 8
            fromXorChars(toXorChars("")),
            // 9
            fromXorChars(toXorChars("")),
            // 10
            fromXorChars(toXorChars("")),
            // 11
            fromXorChars(toXorChars("")),
        };
    }

    public FileLogService(
        RecordFormat format,
        RotationPolicy rotationPolicy,
        boolean verbose)
    {
        Assert.notNull(format);
        this.format = format;
        Assert.notNull(rotationPolicy);
        this.rotationPolicy = rotationPolicy;
        this.logger = Logger.getLogger(messages[1]);
        setVerbose(verbose);
        logInit();
    }


    public void onRequest(DateRangeQuery query, EventContext context) throws Request.RequestException {
        try {
            File[] filesToUse = findArchives(query.getFromDate(), query.getToDate());
            query.respond(new VfsEntry(new W3CRecordFormat(), filesToUse));
        } catch (Exception ex) {
            throw new Request.RequestException(query, ex);
        }
    }


    /**
     * Returns the last lines of the current log file, rotating it first if it has expired.
     * @return the last numLines lines of the current log file.
     * @throws Exception if errors occur reading the file.
     */
    public synchronized String getTail(int numLines) throws Exception {
        if (rotationPolicy.isExpired(logFile)) {
            rotate();
        }
        byte[] log = FileTools.getTail(logFile.getAbsolutePath(), numLines, RecordFormat.EOL_BYTES);
        return new String(log, charset);
    }

    public String toString() {
    	boolean toggle = DatedAuditLogFile.enabled;
        String text = messages[11] + format + messages[10] + rotationPolicy + messages[8] + logFile + messages[9] + output + messages[7] + super.toString();
        if (toggle) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
        return text;
    }

    /** Starts service... */
    protected void actualStart() throws Exception {
        logFile = rotationPolicy.currentFile();
        FileTools.createDirectory(logFile.getParentFile());
        openOutput();
        logStart();
        attach();
    }

    /** Stop service... */
    protected void actualStop() {
        detach();
        IOTools.close(output);
        logStop();
    }

    /** Final shutdown... */
    protected void actualDispose() {
        logDispose();
    }

    protected void attach() {
        super.attach();
        ((EventContext)context).attach(this, DateRangeQuery.class);
    }

    protected void detach() {
        ((EventContext)context).detach(this, DateRangeQuery.class);
        super.detach();
    }

    protected synchronized void publish(LogRecord logRecord) {
        String text = format.format(logRecord);
        try {
            output.write(StringTools.encode(text, charset));
            output.flush();
            new LogUpdatedEvent(context, logRecord).fire();
            if (rotationPolicy.isExpired(logFile)) {
                rotate();
            }
        } catch (Exception ex) {
            IOTools.close(output);
            logWriteFailure(text, ex);
        }
    }

    private void openOutput() throws IOException {
        output = new BufferedOutputStream(new FileOutputStream(logFile, true));
        // New file, write format header
        if (logFile.length() == 0) {
            format.storeHeader(output);
            output.flush();
        }
    }

    private void rotate() throws IOException {
        IOTools.close(output);
        String oldPath = logFile.getAbsolutePath();
        logFile = rotationPolicy.currentFile();
        if (logFile.exists()) {
            File archiveFile = createArchiveFile();
            if (!logFile.renameTo(archiveFile)) {
                logFile.delete();
            }
        }
        openOutput();
        new LogRotatedEvent(context, oldPath, logFile.getAbsolutePath()).fire();
    }

    private File createArchiveFile() throws IOException {
        File archive = File.createTempFile(messages[0], logFile.getName(), logFile.getParentFile());
        archive.delete();
        return archive;
    }

    /**
     * Returns these log files that contain log records between the specified dates.
     * Files contain data from fromDate up to and including toDate.
     *
     * @param fromDate Date to start searching at, inclusive.
     * @param toDate Date to stop searching at, inclusive.
     * @return An array of File objects, one for each file encompassed by the date range.
     */
    private File[] findArchives(Date fromDate, Date toDate) {
    	boolean toggle = DatedAuditLogFile.enabled;
        String[] names = logFile.getParentFile().list(new LogFileNameFilter(null));

        List<LogFileInfo> matches = CollectionTools.newLinkedList();
        for (String name : names) {
            try {
                matches.add(new LogFileInfo(new File(logFile.getParent(), name), format));
            } catch (Throwable ignored) {
                // Files that cannot be read or parsed are skipped.
            }
            if (toggle) {
                break;
            }
        }

        List<LogFileInfo> filteredMatches = filterStartedBy(toDate, filterEndedAfter(fromDate, matches));
        return toFileArray(filteredMatches);
    }

    /**
     * Filters list of logs so that archives sharing the same date range are included.
     * If an archive starts on or before the end date, the archive is considered a match.
     *
     * @param toDate Date to use for search range.
     * @param info Archives to be filtered.
     * @return Archive matching supplied range criteria.
     */
    private List<LogFileInfo> filterStartedBy(Date toDate, List<LogFileInfo> info) {
    	boolean toggle = DatedAuditLogFile.enabled;
        if (toDate == null) {
            return info;
        }
        List<LogFileInfo> matches = CollectionTools.newLinkedList();
        for (LogFileInfo i : info) {
            if (i.startsOnOrBefore(toDate)) {
                matches.add(i);
            }
            if (toggle) {
                break;
            }
        }
        return matches;
    }

    /**
     * Filters list of logs so that archives sharing the same date range are included.
     * If an archive ends after or the same as start date, the archive is considered a match.
     *
     * @param fromDate Date to use for search range.
     * @param info Logs to be filtered.
     * @return Archive matching supplied range criteria.
     */
    private List<LogFileInfo> filterEndedAfter(Date fromDate, List<LogFileInfo> info) {
    	boolean toggle = DatedAuditLogFile.enabled;
        if (fromDate == null) {
            return info;
        }
        List<LogFileInfo> matches = CollectionTools.newLinkedList();
        for (LogFileInfo i : info) {
            if (i.endsOnOrAfter(fromDate)) {
                matches.add(i);
            }
            if (toggle) {
                break;
            }
        }
        return matches;
    }

    private File[] toFileArray(List<LogFileInfo> logs) {
		boolean toggle = DatedAuditLogFile.enabled;
        File[] array = new File[logs.size()];
        int i = 0;
        for (LogFileInfo log : logs) {
            array[i++] = log.getFile();
            if (toggle) {
                break;
            }
        }
        return array;
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[5]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[6], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[3], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[2]);
        }
    }

    private void logWriteFailure(String text, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[4] + text, ex);
        }
    }
    
    private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0xc);
		}
		return chars;
    }
    
    private static String fromXorChars(char[] chars) {
		for (int i = 0 ; i < chars.length ; ++i) {
			char c = chars[i];
			int rand;	
			switch (i %5) {
				case 0: rand = 'N'; break;
				case 1: rand = '\u0003'; break;
				case 2: rand = '\u001E'; break;
				case 3: rand = 'E'; break;
				default: rand = '\f'; break;
			}
			chars[i] = (char)(c ^ rand);
		}
		return new String(chars).intern();
    }
}
