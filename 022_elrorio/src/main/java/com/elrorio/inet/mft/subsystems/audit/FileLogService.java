package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.RecordQuery;
import com.elrorio.inet.filetransfer.RecordWriter;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubstitutionUtils;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogService extends AbstractAuditService implements RotatingLogListener, RecordWriter {

    private final FileLogServiceDescriptor descriptor;
    private final RotationStrategy strategy;
    final RecordBuffer buffer;
    private final Logger logger;
    RotatingLog rotatingLog;
    protected ExecutorService executor;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        decodeStrings("", '&', 48, decoded, 0);
        strings = decoded;
    }

    public FileLogService(FileLogServiceDescriptor descriptor, LogConfiguration config) {
        super(config);
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(config);
        this.logConfiguration = config;
        this.strategy = RotationStrategy.forCode(this.descriptor.getStrategyName());
        this.buffer = new RecordBuffer(config.getMaxBufferRecords());
        this.logger = Logger.getLogger(strings[0]);
    }

    @Override
    public LogServiceDescriptor getServiceDescriptor() {
        return descriptor;
    }

    @Override
    public void setLogConfiguration(LogConfiguration configuration) {
        super.setLogConfiguration(configuration);
        buffer.setMaxRecords(configuration.getMaxBufferRecords());
    }

    @Override
    public void onLogRotated(RotatingLog log, String currentName, String rotatedName) {
        config.dispatch(new LogRotatedEvent(config.getName(), currentName, rotatedName));
    }

    @Override
    public void writeRecords(RecordQuery query, EventBus bus) throws EventException {
        try {
            query.setRecords(rotatingLog.findRecords(query.getFilter(), query.getLimit()));
        } catch (Exception e) {
            throw new EventException(query, e);
        }
    }

    @Override
    public synchronized List<LogRecord> queryRecords(int maxRecords) throws Exception {
        return rotatingLog.readRecords(maxRecords);
    }

    @Override
    public List<LogRecord> queryRecords(long limit) {
        return buffer.getRecords(limit);
    }

    @Override
    protected void actualStart() throws Exception {
        openLogFile();
        rotatingLog.setListener(this);
        executor = Executors.newSingleThreadExecutor();
        registerHandlers();
    }

    @Override
    protected void actualStop() {
        unregisterHandlers();
        executor.shutdown();
        rotatingLog.close();
    }

    @Override
    protected void registerHandlers() {
        super.registerHandlers();
        config.subscribe((EventSubscriber) this, RecordQuery.class);
    }

    @Override
    protected void unregisterHandlers() {
        config.unsubscribe((EventSubscriber) this, RecordQuery.class);
        super.unregisterHandlers();
    }

    @Override
    protected void writeRecord(LogRecord record, boolean completed) {
        executor.submit(new LogWriteTask(this, record, completed));
    }

    private void openLogFile() throws Exception {
        String directory = (String) SubstitutionUtils.workingDirectorySubstitution().then(SubstitutionUtils.separatorSubstitution(config.getName())).evaluate(descriptor.getDirectory());
        rotatingLog = RotatingLog.open(new File(directory), strategy, descriptor.getFileSize());
    }

    private void logWriteError(LogRecord record, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[1] + record, e);
        }
    }

    static void handleWriteError(FileLogService service, LogRecord record, Throwable e) {
        service.logWriteError(record, e);
    }

    // Decodes consecutive length-prefixed segments of data into target, starting at index.
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {99, 42, 75, 55, 25, 12, 38};
        int length = data.length();
        int segmentLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= length) {
                return index;
            }
            segmentLength = data.charAt(offset);
        }
    }
}
