package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.DateRangeFilter;
import com.elrorio.inet.mft.DateRangeVisitor;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AddressPatternFactory;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.EventVisitor;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLogService extends AuditEventLogger
        implements LogRotationListener, DateRangeVisitor
{

    private static final Time shutdownTimeout = Time.seconds(1L);

    private final FileLogServiceDescriptor descriptor;
    private final RotationStrategy rotationStrategy;
    private final RecordBuffer recordBuffer;
    private final Logger logger;

    private LogFileWriter logFile;
    protected ExecutorService executor;

    public FileLogService(FileLogServiceDescriptor descriptor, LogConfiguration logConfiguration, String instanceId)
    {
        super(logConfiguration, instanceId);

        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;

        rotationStrategy = RotationStrategy.forCode(this.descriptor.getStrategyName());

        recordBuffer = new RecordBuffer(logConfiguration.getMaxBufferRecords());

        logger = Logger.getLogger(strings[0]);
    }

    @Override
    public LogServiceDescriptor getDescriptor()
    {
        return descriptor;
    }

    @Override
    public void setLogConfiguration(LogConfiguration logConfiguration)
    {
        super.setLogConfiguration(logConfiguration);

        recordBuffer.setMaxRecords(logConfiguration.getMaxBufferRecords());
    }

    @Override
    public void initialize()
    {
    }

    @Override
    public void onLogRotated(LogFileWriter logFileWriter, String oldFileName, String newFileName)
    {
        context.post(new LogRotatedEvent(context.getName(), oldFileName, newFileName));
    }

    @Override
    public void visit(DateRangeFilter filter, EventContext context) throws EventException
    {
        try
        {
            filter.setIterator(logFile.read(filter.getStartDate(), filter.getEndDate()));
        }
        catch (Throwable e)
        {
            throw new EventException(filter, e);
        }
    }

    @Override
    public long countRecords(AuditEventLogger listener, Date from, Date to) throws Exception
    {
        boolean disabled = AuditEventLogger.isActive();
        long total = 0L;

        try (RecordIterator iterator = logFile.read(from, to))
        {
            LogRecord record;
            while ((record = iterator.next()) != null)
            {
                listener.publish(record);

                total += 1L;

                if(disabled)
                {
                    break;
                }
            }
        }

        return total;
    }

    @Override
    public synchronized List<LogRecord> fetchRecords(int limit) throws Exception
    {
        return logFile.lastRecords(limit);
    }

    @Override
    public List<LogRecord> fetchRecordsSince(long date)
    {
        return recordBuffer.recordsSince(date);
    }

    @Override
    protected void actualStart() throws Exception
    {
        openLogFile();

        logFile.setListener(this);

        executor = Executors.newSingleThreadExecutor();

        attachAll();
    }

    @Override
    protected void actualStop()
    {
        detachAll();

        executor.shutdown();

        awaitShutdown();

        logFile.close();
    }

    @Override
    protected void attachAll()
    {
        super.attachAll();

        context.attach((EventVisitor) this, DateRangeFilter.class);
    }

    @Override
    protected void detachAll()
    {
        context.detach((EventVisitor) this, DateRangeFilter.class);

        super.detachAll();
    }

    @Override
    protected void store(final LogRecord record, final boolean post)
    {
        executor.submit(() ->
        {
            if (record.getDate() == 0L)
            {
                record.setDate(Clock.now());
            }

            try
            {
                recordBuffer.add(record);
                logFile.write(record);

                if (post)
                {
                    postLogUpdated(record);
                }
            }
            catch (Throwable e)
            {
                logWriteFailure(record, e);
            }
        });
    }

    private void openLogFile() throws Exception
    {
        String directory = (String) AddressPatternFactory.defaultPattern()
                .then(AddressPatternFactory.namePattern(context.getName()))
                .evaluate(descriptor.getDirectory());

        logFile = LogFileWriter.open(
                new File(directory),
                rotationStrategy,
                descriptor.getFileSize(),
                instanceId,
                context.getName());
    }

    private void awaitShutdown()
    {
        boolean disabled = AuditEventLogger.isEnabled();
        while (true)
        {
            try
            {
                if (executor.awaitTermination(shutdownTimeout.toMillis(), TimeUnit.MILLISECONDS) && disabled)
                {
                    break;
                }
            }
            catch (InterruptedException ignored)
            {
                break;
            }
        }
    }

    private void logWriteFailure(LogRecord record, Throwable cause)
    {
        if (logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, strings[1] + record, cause);
        }
    }

    private static final String[] strings;
    static {
        strings = $initialize_strings();
    }

    // Decodes the obfuscated string table.
    private static String[] $initialize_strings() {

        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int blockLength = 39;
        int offset = -1;
        int key = 47;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + blockLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 91;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            offset += blockLength;
            if (offset < dataLength) {
                blockLength = data.charAt(offset);
                continue;
            }
            return decoded;
        }
    }
}
