package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.PostRequest;
import com.elrorio.inet.mft.PostRequestHandler;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.MailAddressEvaluators;
import com.elrorio.util.Attachable;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogService extends LogService implements LogRotationListener, PostRequestHandler {

    private static final Time shutdownTimeout = Time.seconds(1);

    private final FileLogServiceDescriptor descriptor;
    private final LogStrategy strategy;
    private final RecordBuffer buffer;
    private final Logger logger;
    private FileLogWriter fileLog;
    protected ExecutorService executor;
    private static final String[] strings;

    static {
        // the string table is stored encoded and decoded once at class load
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = '\u001d';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + segmentLength));
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    public FileLogService(FileLogServiceDescriptor descriptor, LogConfiguration logConfig, String id) {
        super(logConfig, id);
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(logConfig);
        logConfiguration = logConfig;
        strategy = LogStrategy.forCode(this.descriptor.getStrategyName());
        buffer = new RecordBuffer(logConfig.getMaxBufferRecords());
        logger = Logger.getLogger(strings[1]);
    }

    @Override
    public LogServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    @Override
    public void setLogConfiguration(LogConfiguration lc) {
        super.setLogConfiguration(lc);
        buffer.setMaxRecords(lc.getMaxBufferRecords());
    }

    @Override
    public void startAuditing() {
    }

    @Override
    public void onFileRotated(FileLogWriter sender, String oldFileName, String newFileName) {
        context.post(new LogRotatedEvent(context.getName(), oldFileName, newFileName));
    }

    @Override
    public void loadRecords(PostRequest request, EventContext dispatcher) throws EventException {
        try {
            request.setResult(fileLog.read(request.getStart(), request.getEnd()));
        } catch (Throwable cause) {
            throw new EventException(request, cause);
        }
    }

    @Override
    public long countRecords(LogService sender, Date startDate, Date endDate) throws Exception {
        long count = 0;
        Parameters[] parameters = LogService.getParameters();
        try (RecordIterator records = fileLog.iterate(startDate, endDate)) {
            LogRecord logRecord;

            while ((logRecord = records.next()) != null) {
                sender.log(logRecord);
                count++;
                if (parameters == null) {
                    break;
                }
            }
        }
        return count;
    }

    @Override
    public synchronized List<LogRecord> fetchRecords(int maxEntries) throws Exception {
        return fileLog.readLast(maxEntries);
    }

    @Override
    public List<LogRecord> fetchRecordsAfter(long sinceDate) {
        return buffer.getSince(sinceDate);
    }

    @Override
    protected void actualStart() throws Exception {
        openLog();
        fileLog.setListener(this);
        executor = Executors.newSingleThreadExecutor();
        attachHandlers();
    }

    @Override
    protected void actualStop() {
        detachHandlers();
        executor.shutdown();
        awaitExecutorTermination();
        fileLog.close();
    }

    @Override
    protected void attachHandlers() {
        super.attachHandlers();
        context.attach((Attachable) this, PostRequest.class);
    }

    @Override
    protected void detachHandlers() {
        context.detach((Attachable) this, PostRequest.class);
        super.detachHandlers();
    }

    @Override
    protected void write(LogRecord record, boolean post) {
        executor.submit(() -> {
            if (record.getDate() == 0) {
                record.setDate(SystemClock.now());
            }
            try {
                buffer.add(record);
                fileLog.write(record);
                if (post) {
                    postUpdate(record);
                }
            } catch (Throwable t) {
                logWriteError(record, t);
            }
        });
    }

    private void openLog() throws Exception {
        String path = (String) MailAddressEvaluators.standard()
                .then(MailAddressEvaluators.withContextName(context.getName()))
                .evaluate(descriptor.getDirectory());
        fileLog = FileLogWriter.open(new File(path), strategy, descriptor.getFileSize(), applicationInstanceId, context.getName());
    }

    private void awaitExecutorTermination() {
        try {
            while (!executor.awaitTermination(shutdownTimeout.toMillis(), TimeUnit.MILLISECONDS)) {
                // keep waiting until the queued writes are done
            }
        } catch (InterruptedException ex) {
            // stop waiting when interrupted
        }
    }

    private void logWriteError(LogRecord logRecord, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0] + logRecord, cause);
        }
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (12 ^ mask));
        }
        return new String(chars).intern();
    }
}
