package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.FileMetadata;
import com.elrorio.inet.mft.IndexedValueEvent;
import com.elrorio.inet.mft.LogRecordFormatter;
import com.elrorio.inet.mft.QueryEventHandler;
import com.elrorio.inet.mft.RecordCodec;
import com.elrorio.inet.mft.ValueEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainDestroyedHandler;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.QueryEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public final class FileLogger extends AbstractAuditLogger implements DomainDestroyedHandler, ValueEventHandler, QueryEventHandler {

    private File file;
    private final RecordCodec formatter;
    private final RotationPolicy rotationPolicy;
    private OutputStream stream;


    public FileLogger(Domain domain, LogConfig config) throws IOException {
        super(domain, config.isEnabled());
        boolean debug = AbstractRotationPolicy.verbose;
        formatter = config.getParser();
        Assert.notNull(formatter);
        rotationPolicy = config.getRotationPolicy();
        Assert.notNull(rotationPolicy);
        file = rotationPolicy.newLogFile();
        ensureDirectory();
        openStream();
        logger.log(Level.INFO, messages[0] + this.domain);
        bindEvents();
        if (debug) {
            AbstractEvent.counter++;
        }
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    public String getLogDirectory() {
        return file.getParentFile().getAbsolutePath();
    }

    public void exportSettings(MutableLogConfig config) {
        config.setParser(formatter);
        config.setRotationPolicy(rotationPolicy);
    }

    public void handle(DomainDestroyedEvent domainDestroyedEvent) {
        if (domain == domainDestroyedEvent.getDomain()) {
            destroy();
        }
    }

    public synchronized void readTail(IndexedValueEvent event) {
        try {
            if (rotationPolicy.needsRotation(file)) {
                rotate();
            }
            String tail = new String(FileTools.getTail(file.getAbsolutePath(), event.getIndex(), RecordCodec.RECORD_SEPARATOR), messages[2]);
            event.setValue(tail);
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[1] + file.getAbsolutePath(), e);
        }
    }

    public synchronized void getArchiveFiles(QueryEvent archiveEvent) {
        File[] files = findArchives(archiveEvent.getStartDate(), archiveEvent.getEndDate());
        MultiFileLogReader reader = new MultiFileLogReader(new LogRecordFormatter(), files);
        archiveEvent.setReader(reader);
    }

    @Override
    public void destroy() {
        super.destroy();
        IOTools.close(stream);
    }

    @Override
    public String toString() {
        return messages[5] + file.getParent() + messages[6];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.bind(IndexedValueEvent.class, this);
        domain.bind(QueryEvent.class, this);
        EventContext context = domain.getEnclosedContext();
        if (context != null) {
            context.bind(DomainDestroyedEvent.class, this);
        }
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(IndexedValueEvent.class, this);
        domain.unbind(QueryEvent.class, this);
        EventContext context = domain.getEnclosedContext();
        if (context != null) {
            context.unbind(DomainDestroyedEvent.class, this);
        }
        super.unbindEvents();
    }

    @Override
    protected synchronized void publish(FileMetadata entry) {
        try {
            formatter.writeRecord(entry, stream);
            stream.flush();
            new LogUpdatedEvent(domain, entry).fire();
            if (rotationPolicy.needsRotation(file)) {
                rotate();
            }
        } catch (IOException e) {
            IOTools.close(stream);
            logger.log(Level.WARNING, messages[4] + file.getAbsolutePath(), e);
        }
    }

    private void ensureDirectory() {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            Assert.isTrue(parent.mkdirs(), messages[3] + parent.getAbsolutePath());
        }
    }

    private void openStream() throws IOException {
        stream = new BufferedOutputStream(new FileOutputStream(file, true));
        if (file.length() == 0) {
            formatter.writeHeader(stream);
            stream.flush();
        }
    }

    private synchronized void rotate() throws IOException {
        IOTools.close(stream);
        String earlierPath = file.getAbsolutePath();
        file = rotationPolicy.newLogFile();
        if (file.exists()) {
            // Move an already existing file out of the way, or delete it if that fails
            File tempFile = File.createTempFile("", file.getName(), file.getParentFile());
            tempFile.delete();
            if (!file.renameTo(tempFile)) {
                file.delete();
            }
        }
        openStream();
        new LogRotatedEvent(domain, earlierPath, file.getAbsolutePath()).fire();
    }

    private File[] findArchives(Date earliestModified, Date latestModified) {
        boolean debug = AbstractRotationPolicy.verbose;
        // List the log files in the log directory, then filter them by date range
        String[] names = file.getParentFile().list(new LogFileFilter(null));
        List byTime = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            try {
                byTime.add(new LogFileInfo(new File(file.getParent(), names[i]), formatter));
            } catch (Throwable t) {
            }
            if (debug) {
                break;
            }
        }
        return toFileArray(filterByEnd(latestModified, filterByStart(earliestModified, byTime)));
    }

    private List filterByEnd(Date latestModified, List list) {
        boolean debug = AbstractRotationPolicy.verbose;
        if (latestModified == null) {
            return list;
        }
        List filtered = new ArrayList();
        for (int i = 0, count = list.size(); i < count; i++) {
            LogFileInfo logFile = (LogFileInfo) list.get(i);
            if (logFile.startsOnOrBefore(latestModified)) {
                filtered.add(logFile);
            }
            if (debug) {
                break;
            }
        }
        return filtered;
    }

    private List filterByStart(Date earliestModified, List list) {
        boolean debug = AbstractRotationPolicy.verbose;
        if (earliestModified == null) {
            return list;
        }
        List filtered = new ArrayList();
        for (int i = 0, count = list.size(); i < count; i++) {
            LogFileInfo logFile = (LogFileInfo) list.get(i);
            if (logFile.endsOnOrAfter(earliestModified)) {
                filtered.add(logFile);
            }
            if (debug) {
                break;
            }
        }
        return filtered;
    }

    private File[] toFileArray(List list) {
        boolean debug = AbstractRotationPolicy.verbose;
        File[] files = new File[list.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = ((LogFileInfo) list.get(i)).getFile();
            if (debug) {
                break;
            }
        }
        return files;
    }

    static {
        messages = new String[]{
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
        };
    }
    private static final String[] messages;

    private static char[] scramble(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 29;
        }
        return chars;
    }

    // XOR-decodes a message string with a repeating five-value key.
    private static String unscramble(char[] chars) {
        char[] chars2 = chars;
        for (int i = 0, count = chars2.length; i < count; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 38;
                break;
            case 1:
                mask = 114;
                break;
            case 2:
                mask = 29;
                break;
            case 3:
                mask = 16;
                break;
            default:
                mask = 29;
                break;
            }
            chars2[i] ^= mask;
        }
        return new String(chars2).intern();
    }
}
