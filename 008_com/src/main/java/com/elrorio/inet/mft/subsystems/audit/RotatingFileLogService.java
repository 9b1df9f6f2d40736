package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.DateRangeRequest;
import com.elrorio.inet.filetransfer.DateRangeRequestHandler;
import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.managedtransfer.W3CRecordFormat;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.Time;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RotatingFileLogService extends AbstractLogService implements DateRangeRequestHandler {

    private static final Time pollTimeout;

    private static final String charset = decode(toXorChars(""));

    private final RecordFormat format;
    private final LogFileConfig rotationPolicy;
    private final LogRecordBuffer recordStore;
    private final Logger logger;

    private File logFile;
    private OutputStream output;
    private BlockingQueue<LogRecord> pending;
    private FlushThread writer;
    private static final String[] strings;

    static {
        String[] array = new String[12];
        array[0] = decode(toXorChars(""));
        array[1] = decode(toXorChars(""));
        array[2] = decode(toXorChars(""));
        array[3] = decode(toXorChars(""));
        array[4] = decode(toXorChars(""));
        array[5] = decode(toXorChars(""));
        array[6] = decode(toXorChars(""));
        array[7] = decode(toXorChars(""));
        array[8] = decode(toXorChars(""));
        array[9] = decode(toXorChars(""));
        array[10] = decode(toXorChars(""));
        array[11] = decode(toXorChars(""));
        strings = array;
        pollTimeout = Time.millis(500L);
    }

    public RotatingFileLogService(RecordFormat format,
                                  LogFileConfig rotationPolicy,
                                  LogRecordBuffer recordStore,
                                  boolean verbose) {
        Assert.notNull(format);
        this.format = format;
        Assert.notNull(rotationPolicy);
        this.rotationPolicy = rotationPolicy;
        Assert.notNull(recordStore);
        this.recordStore = recordStore;
        logger = Logger.getLogger(RotatingFileLogService.strings[1]);
        setVerbose(verbose);
        logStarted();
    }

    public void handleRequest(DateRangeRequest request, EventContext context) throws Request.RequestException {
        try {
            File[] files = findArchives(request.getStartDate(), request.getEndDate());
            RecordFormat format = new W3CRecordFormat();
            request.setRecords(new FileSetRecordIterator(format, files));
        }
        catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized String readTail(int maxLines) throws Exception {
        if (rotationPolicy.accept(logFile)) {
            rotate();
        }
        String absolutePath = logFile.getAbsolutePath();
        byte[] tail = FileTools.getTail(absolutePath, maxLines, RecordFormat.EOL_BYTES);
        return new String(tail, charset);
    }

    public void purgeRecords(int keepCount) {
        recordStore.setCapacity(keepCount);
    }

    public List<LogRecord> recordsSince(long id) {
        return recordStore.recordsSince(id);
    }

    public String toString() {
        int count = DatedLogFileSource.count;
        String s = RotatingFileLogService.strings[8] + format + RotatingFileLogService.strings[6] + rotationPolicy +
                   RotatingFileLogService.strings[7] + logFile + RotatingFileLogService.strings[10] + output +
                   RotatingFileLogService.strings[9] + super.toString();
        if (AbstractEvent.flag) {
            count++;
            DatedLogFileSource.count = count;
        }
        return s;
    }

    protected void actualStart() throws Exception {
        int count = DatedLogFileSource.count;
        logFile = rotationPolicy.getDirectory();
        FileTools.createDirectory(logFile.getParentFile());
        openOutput();
        pending = new LinkedBlockingQueue<>();
        writer = new FlushThread(this);
        logStarting();
        writer.start();
        attach();
        if (count != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    protected void actualStop() {
        detach();
        writer.requestStop();
        IOTools.close(output);
        logStopped();
    }

    protected void actualDispose() {
        logDisposed();
    }

    protected void attach() {
        super.attach();
        ((EventContext) context).attach(this, DateRangeRequest.class);
    }

    protected void detach() {
        ((EventContext) context).detach(this, DateRangeRequest.class);
        super.detach();
    }

    protected synchronized void publish(LogRecord record) {
        try {
            pending.put(record);
            recordStore.append(record);
        }
        catch (Throwable e) {
            logWriteError(record.toString(), e);
        }
    }

    private void openOutput() throws IOException {
        output = new BufferedOutputStream(new FileOutputStream(logFile, true));
        if (logFile.length() == 0L) {
            format.storeHeader(output);
            output.flush();
        }
    }

    private void rotate() throws IOException {
        IOTools.close(output);
        String absolutePath = logFile.getAbsolutePath();
        logFile = rotationPolicy.getDirectory();
        if (logFile.exists()) {
            File archive = newArchiveFile();
            boolean renamed = logFile.renameTo(archive);
            if (!renamed) {
                logFile.delete();
            }
        }
        openOutput();
        new LogRotatedEvent(context, absolutePath, logFile.getAbsolutePath()).fire();
    }

    private File newArchiveFile() throws IOException {
        File archive = File.createTempFile(RotatingFileLogService.strings[4], logFile.getName(),
                logFile.getParentFile());
        archive.delete();
        return archive;
    }

    private File[] findArchives(Date start, Date end) {
        int count = DatedLogFileSource.count;
        String[] names = logFile.getParentFile().list(new SuffixFileFilter(null));
        List<LogFileInfo> infos = CollectionTools.newLinkedList();
        String[] list = names;
        int length = list.length;
        int i = 0;
        while (i < length) {
            String name = list[i];
            try {
                File archive = new File(logFile.getParent(), name);
                infos.add(new LogFileInfo(archive, format));
            }
            catch (Throwable ignored) {
            }
            i++;
            if (count != 0) {
                break;
            }
        }
        List<LogFileInfo> filtered = filterAfter(end, filterBefore(start, infos));
        return toFiles(filtered);
    }

    private List<LogFileInfo> filterAfter(Date endDate, List<LogFileInfo> infos) {
        int count = DatedLogFileSource.count;
        if (endDate == null) {
            return infos;
        }
        List<LogFileInfo> result = CollectionTools.newLinkedList();
        for (LogFileInfo info : infos) {
            if (info.startsAtOrBefore(endDate)) {
                result.add(info);
            }
            if (count != 0) {
                break;
            }
        }
        return result;
    }

    private List<LogFileInfo> filterBefore(Date startDate, List<LogFileInfo> infos) {
        int count = DatedLogFileSource.count;
        if (startDate == null) {
            return infos;
        }
        List<LogFileInfo> result = CollectionTools.newLinkedList();
        for (LogFileInfo info : infos) {
            if (info.endsAtOrAfter(startDate)) {
                result.add(info);
            }
            if (count != 0) {
                break;
            }
        }
        return result;
    }

    private File[] toFiles(List<LogFileInfo> filtered) {
        int count = DatedLogFileSource.count;
        File[] files = new File[filtered.size()];
        int i = 0;
        for (LogFileInfo info : filtered) {
            files[i++] = info.getFile();
            if (count != 0) {
                break;
            }
        }
        return files;
    }

    final void writeNext() {
        LogRecord record = null;
        String recordStr = "";
        try {
            record = pending.poll(pollTimeout.value, pollTimeout.unit);
            if (record == null) {
                return;
            }
            recordStr = format.format(record);
            output.write(StringTools.encode(recordStr, RotatingFileLogService.charset));
            output.flush();
            new LogUpdatedEvent(context, record).fire();
            if (rotationPolicy.accept(logFile)) {
                rotate();
            }
        }
        catch (InterruptedException ignored) {
        }
        catch (Throwable e) {
            IOTools.close(output);
            logWriteError(recordStr, e);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, RotatingFileLogService.strings[2]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(RotatingFileLogService.strings[0], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(RotatingFileLogService.strings[11], context.getName()));
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, RotatingFileLogService.strings[5]);
        }
    }

    private void logWriteError(String recordStr, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, RotatingFileLogService.strings[3] + recordStr, e);
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            char[] cArray = chars;
            cArray[0] ^= '\u0003';
        }
        return chars;
    }

    // Decodes a string constant with a rotating five-value XOR key.
    private static String decode(char[] arr) {
        int length = arr.length;
        char[] cArray = arr;
        int n = 0;
        while (length > n) {
            char[] cArray2 = cArray;
            int n2 = n;
            cArray2[n2] ^= (char) (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 3 : 36) : 101) : 100) :
                    61);
            ++n;
            length = cArray.length;
        }
        return new String(cArray).intern();
    }
}
