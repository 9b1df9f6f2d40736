package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.common.ExternalFileDownloadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.inet.mft.common.LogRotatedEvent;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.RecordEvent;
import com.elrorio.inet.mft.RecordSink;
import com.elrorio.inet.mft.events.AS2ReceiptReceivedEvent;
import com.elrorio.inet.mft.events.AS2ReceiptSentEvent;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.events.IPFlaggedEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.events.TriggerCompletedEvent;
import com.elrorio.inet.mft.events.TriggerQueuedEvent;
import com.elrorio.inet.mft.events.TriggerSkippedEvent;
import com.elrorio.inet.mft.events.TriggerStartedEvent;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.security.AccountDisabledEvent;
import com.elrorio.inet.mft.security.IPBlockedEvent;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceDescriptor;
import com.elrorio.inet.mft.transport.events.ClientKeyUsedEvent;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.mft.transport.events.UserRegisteredEvent;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mftserver.adapter.DatabaseAdapter;
import com.elrorio.inet.mftserver.operation.event.DatabaseLogFailureEvent;
import com.elrorio.inet.mftserver.operation.event.FileCopyEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveEvent;
import com.elrorio.inet.mftserver.operation.event.FileMoveEventHandler;
import com.elrorio.inet.mftserver.operation.event.FileOperationEvent;
import com.elrorio.inet.mftserver.operation.event.LogExtensionFailureEvent;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.ExceptionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordSubscriber;
import com.elrorio.util.StringDecoder;
import com.elrorio.util.StringHelper;
import com.elrorio.util.WorkerThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogDispatchService extends AbstractService<EventContext>
    implements LogDispatcher, UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler, UserRegisteredEvent.Handler, ClientKeyUsedEvent.Handler, ConnectionRejectedEvent.Handler, DataConnectionErrorEvent.Handler, DirectoryCreateEvent.Handler, DirectoryDeleteEvent.Handler, DirectoryChangeEvent.Handler, FileOperationEvent,
        FileDeleteEvent.Handler, FileDownloadEvent.Handler, FileMoveEventHandler, FileRenameEvent.Handler, FileUploadEvent.Handler, EmailFileSentEvent.Handler, EmailFileRetrievedEvent.Handler, ExternalFileDownloadEvent.Handler,
        ExternalFileUploadEvent.Handler, AccountDisabledEvent.Handler, IPBlockedEvent.Handler, IPFlaggedEvent.Handler, AS2ReceiptReceivedEvent.Handler, AS2ReceiptSentEvent.Handler, DlpRuleMatchedEvent.Handler,
        TriggerQueuedEvent.Handler, TriggerSkippedEvent.Handler, TriggerStartedEvent.Handler, TriggerActionStartedEvent.Handler, TriggerActionCompletedEvent.Handler, TriggerCompletedEvent.Handler,
        TriggerErrorEvent.Handler, RecordSink
{

    private boolean batchMode;
    private static final String messages[];

    // Decodes the string table: two encoded blocks of length-prefixed segments.
    static 
    {
        String decoded[] = new String[78];
        int count = 0;
        String data = "";
        int length = data.length();
        char segmentLength = '\u0011';
        int position = -1;
        int key = 112;
        boolean secondBlock = false;
        while(true)
        {
            position++;
            char chars[] = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 78;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((position += segmentLength) < length)
            {
                segmentLength = data.charAt(position);
                continue;
            }
            if(secondBlock)
                break;
            data = "";
            length = data.length();
            segmentLength = '\u0016';
            position = -1;
            key = 60;
            secondBlock = true;
        }
        messages = decoded;
    }

    public LogDispatchService(String instanceId, LogServiceDescriptor descriptor, LogConfiguration logConfig, RecordSource recordSource, Time initialDelay, Time pollInterval, SyslogServiceDescriptor syslogDesc, SinkWriter syslogWriter, 
            DomainExtendedLogConfiguration domainExtendedLogConfig, SinkWriter splunkWriter, FailedRecordStore failedRecords)
    {
        Parameters.assertNotNull(instanceId);
        this.instanceId = instanceId;
        Parameters.assertNotNull(descriptor);
        this.descriptor = new AtomicReference<>(descriptor);
        Parameters.assertNotNull(logConfig);
        config = new AtomicReference<>(logConfig);
        Parameters.assertNotNull(recordSource);
        source = new AtomicReference<>(recordSource);
        batchMode = recordSource instanceof DatabaseAdapter;
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(pollInterval);
        this.pollInterval = pollInterval;
        syslog = new AtomicReference<>(syslogDesc);
        Parameters.assertNotNull(syslogWriter);
        syslogSink = new AtomicReference<>(syslogWriter);
        splunk = new AtomicReference<>(domainExtendedLogConfig);
        Parameters.assertNotNull(splunkWriter);
        splunkSink = new AtomicReference<>(splunkWriter);
        splunkFailed = new AtomicBoolean(false);
        Parameters.assertNotNull(failedRecords);
        this.failedRecords = failedRecords;
        buffer = new RecordBuffer(logConfig.getMaxBufferRecords());
        logger = Logger.getLogger(messages[39]);
    }

    @Override
    public void onLogRotated(String logs, String archive)
    {
        ((EventContext)context).post(new LogRotatedEvent(context.getName(), logs, archive));
    }

    @Override
    public void onLogFailure(Throwable t)
    {
        ((EventContext)context).post(new DatabaseLogFailureEvent(context.getName(), ExceptionUtil.describe(t)));
    }

    public LogServiceDescriptor getServiceDescriptor()
    {
        return descriptor.get();
    }

    public void switchServiceDescriptor(LogServiceDescriptor descriptor, RecordSource recordSource, Long bufferRetention)
    {
        Parameters.assertNotNull(descriptor);
        String flags[] = DomainExtendedLogConfiguration.getFlags();
        LogServiceDescriptor prevDescriptor = this.descriptor.getAndSet(descriptor);
        Parameters.assertNotNull(recordSource);
        RecordSource previousSource = source.getAndSet(recordSource);
        if(requiresDescriptorSwitch(bufferRetention, prevDescriptor))
        {
            replayRecords(previousSource, bufferRetention.longValue());
            if(flags == null)
                previousSource.close();
        } else
        {
            previousSource.close();
        }
       
        if(isStarted())
        {
            cancelFlush();
            scheduleFlush();
        }
    }

    public LogConfiguration getLogConfiguration()
    {
        return config.get();
    }

    public void setLogConfiguration(LogConfiguration logConfig)
    {
        Parameters.assertNotNull(logConfig);
        config.set(logConfig);
        buffer.setMaxRecords(logConfig.getMaxBufferRecords());
    }

    public SyslogServiceDescriptor getSyslogDescriptor()
    {
        return syslog.get();
    }

    public void setSyslogDescriptor(SyslogServiceDescriptor logService, SinkWriter writer)
    {
        syslog.set(logService);
        syslogSink.getAndSet(writer).close();
    }

    public DomainExtendedLogConfiguration getDomainLogConfiguration()
    {
        return splunk.get();
    }

    public void setDomainLogConfiguration(DomainExtendedLogConfiguration logConfig, SinkWriter writer)
    {
        Parameters.assertNotNull(logConfig);
        splunk.set(logConfig);
        splunkSink.getAndSet(writer).close();
    }

    public List<LogRecord> fetchRecordsSince(Long timestamp, int maxRecords)
    {
        return timestamp != null ? buffer.getRecordsSince(timestamp.longValue(), maxRecords) : buffer.getRecords(maxRecords);
    }

    public List<LogRecord> fetchRecords(int maxRecords)
        throws Exception
    {
        return source.get().readRecords(maxRecords);
    }

    @Override
    public void handle(UserConnectEvent event, EventContext context)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionId());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(messages[19]);
        logRecord.setServerMessage(event.getConnectionType());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(UserDisconnectEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionId());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(messages[45]);
        logRecord.setServerMessage(String.format(messages[28], new Object[] {
            event.getConnectionType(), StringHelper.isNotEmpty(event.getReason()) ? messages[6] + event.getReason() : ""
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(UserLoginEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        String flags[] = DomainExtendedLogConfiguration.getFlags();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        if(event.isSuccess())
        {
            logRecord.setServerStatus(messages[13]);
            if(flags == null)
            {
                logRecord.setServerStatus(messages[27]);
                logRecord.setServerMessage(event.getMessage());
            }
        } else
        {
            logRecord.setServerStatus(messages[27]);
            logRecord.setServerMessage(event.getMessage());
        }
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(UserLogoutEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(messages[73]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(UserRegisteredEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(messages[66]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(ClientKeyUsedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(event.isCertificateUsed() ? messages[53] : messages[30]);
        logRecord.setServerMessage(event.getAlias());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(ConnectionRejectedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerHost());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientHost());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setServerStatus(messages[62]);
        logRecord.setServerMessage(event.getReason());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DataConnectionErrorEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerDataHost());
        logRecord.setServerPort(event.getServerDataPort());
        logRecord.setClientIp(event.getClientDataHost());
        logRecord.setClientPort(event.getClientDataPort());
        logRecord.setServerStatus(messages[72]);
        logRecord.setServerMessage(event.getReason());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DirectoryCreateEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(event.isSuccess() ? messages[10] : messages[14]);
        logRecord.setServerMessage(event.getName());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DirectoryDeleteEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(event.isSuccess() ? messages[0] : messages[63]);
        logRecord.setServerMessage(event.getName());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DirectoryChangeEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(event.isSuccess() ? messages[75] : messages[67]);
        logRecord.setServerMessage(String.format(messages[12], new Object[] {
            event.getPath(), event.getNewPath()
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileUploadEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(event.isSuccess() ? messages[1] : messages[26]);
        logRecord.setServerMessage(String.format(messages[57], new Object[] {
            PathUtils.join(event.getCurrentDir(), event.getName()), Long.valueOf(event.getElapsed()), Long.valueOf(event.getThroughput())
        }));
        logRecord.setInboundBytes(event.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileDownloadEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(event.isSuccess() ? messages[54] : messages[46]);
        logRecord.setServerMessage(String.format(messages[25], new Object[] {
            PathUtils.join(event.getCurrentDir(), event.getName()), Long.valueOf(event.getElapsed()), Long.valueOf(event.getThroughput())
        }));
        logRecord.setOutboundBytes(event.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileRenameEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(event.isSuccess() ? messages[51] : messages[7]);
        logRecord.setServerMessage(String.format(messages[48], new Object[] {
            event.getName(), event.getNewName()
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileCopyEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(messages[20]);
        logRecord.setServerMessage(String.format(messages[68], new Object[] {
            event.getSourceFile(), event.getDestinationFile()
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileDeleteEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(event.isSuccess() ? messages[52] : messages[43]);
        logRecord.setServerMessage(event.file().getPath());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(FileMoveEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(messages[41]);
        logRecord.setServerMessage(String.format(messages[50], new Object[] {
            event.getSourceFile(), event.getDestinationFile()
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(EmailFileSentEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getRecipient());
        logRecord.setServerStatus(messages[65]);
        logRecord.setServerMessage(event.getName());
        logRecord.setOutboundBytes(event.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(EmailFileRetrievedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setSessionId(event.getSessionid());
        logRecord.setUsername(event.getRecipient());
        logRecord.setServerStatus(messages[18]);
        logRecord.setServerMessage(event.getName());
        logRecord.setOutboundBytes(event.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(ExternalFileUploadEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setServerStatus(event.isAttachment() ? messages[23] : messages[70]);
        logRecord.setServerMessage((new File(event.getLocalPath())).getAbsolutePath());
        logRecord.setInboundBytes(event.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(ExternalFileDownloadEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setServerStatus(event.isAttachment() ? messages[3] : messages[8]);
        logRecord.setServerMessage((new File(event.getLocalPath())).getAbsolutePath());
        logRecord.setOutboundBytes(event.getBytes());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(AccountDisabledEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(messages[9]);
        logRecord.setServerMessage(messages[69]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(IPBlockedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setClientIp(event.getIP());
        logRecord.setServerStatus(messages[71]);
        logRecord.setServerMessage(messages[36]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(IPFlaggedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerIP());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientIP());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setServerStatus(messages[60]);
        logRecord.setServerMessage(messages[36]);
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(AS2ReceiptReceivedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerHost());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientHost());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setServerStatus(messages[55]);
        logRecord.setServerMessage(event.getReceiptId());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(AS2ReceiptSentEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerHost());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientHost());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(messages[33]);
        logRecord.setServerMessage(event.getReceiptId());
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(DlpRuleMatchedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerIp(event.getServerHost());
        logRecord.setServerPort(event.getServerPort());
        logRecord.setClientIp(event.getClientHost());
        logRecord.setClientPort(event.getClientPort());
        logRecord.setUsername(event.getUsername());
        logRecord.setServerStatus(messages[2]);
        logRecord.setServerMessage(String.format(messages[77], new Object[] {
            event.getRuleName(), event.getName()
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerQueuedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(messages[64]);
        logRecord.setServerMessage(String.format(messages[22], new Object[] {
            event.triggerName, event.triggerEventId
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerSkippedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(messages[58]);
        logRecord.setServerMessage(String.format(messages[29], new Object[] {
            event.triggerName, event.triggerEventId
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerStartedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(messages[44]);
        logRecord.setServerMessage(String.format(messages[22], new Object[] {
            event.triggerName, event.triggerEventId
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerActionStartedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(messages[47]);
        logRecord.setServerMessage(String.format(messages[4], new Object[] {
            event.triggerName, event.triggerEventId, event.actionClass, event.actionId
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerActionCompletedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(event.isSuccess() ? messages[49] : messages[59]);
        logRecord.setServerMessage(String.format(messages[21], new Object[] {
            event.triggerName, event.triggerEventId, event.actionClass, event.actionId, event.message
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerCompletedEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(messages[37]);
        logRecord.setServerMessage(String.format(messages[22], new Object[] {
            event.getTriggerName(), event.getTriggerEventId()
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void handle(TriggerErrorEvent event, EventContext eventContext)
    {
        LogRecord logRecord = newLogRecord();
        logRecord.setServerStatus(messages[42]);
        logRecord.setServerMessage(String.format(messages[5], new Object[] {
            event.getErrorTriggerName(), event.getErrorTriggerEventId(), event.getActionClass(), event.getActionId(), event.getActionMessage()
        }));
        dispatchRecord(logRecord);
    }

    @Override
    public void dispatchEvent(RecordEvent event, EventContext eventContext)
        throws EventException
    {
        try
        {
            event.setResult(source.get().findRecords(event.getFrom(), event.getTo()));
        }
        catch(Throwable th)
        {
            throw new EventException(event, th);
        }
    }

    @Override
    protected void actualStart()
        throws Exception
    {
        dispatchExecutor = createDispatchExecutor();
        syslogExecutor = Executors.newSingleThreadExecutor(WorkerThreadFactories.workerFactory(String.format(messages[31], new Object[] {
            context.getName()
        })));
        splunkExecutor = Executors.newSingleThreadExecutor(WorkerThreadFactories.workerFactory(String.format(messages[74], new Object[] {
            context.getName()
        })));
        flushScheduler = Executors.newSingleThreadScheduledExecutor(WorkerThreadFactories.workerFactory(String.format(messages[38], new Object[] {
            context.getName()
        })));
        startRecordLoad();
        scheduleFlush();
        attachListeners();
        logStart();
    }

    private ExecutorService createDispatchExecutor()
    {
        return batchMode ? Executors.newFixedThreadPool(10, WorkerThreadFactories.workerFactory(String.format(messages[76], new Object[] {
            context.getName()
        }))) : Executors.newSingleThreadExecutor(WorkerThreadFactories.workerFactory(String.format(messages[56], new Object[] {
            context.getName()
        })));
    }

    @Override
    protected void actualStop()
    {
        detachListeners();
        cancelFlush();
        flushScheduler.shutdownNow();
        dispatchExecutor.shutdownNow();
        syslogExecutor.shutdownNow();
        splunkExecutor.shutdownNow();
        logStop();
    }

    @Override
    protected void actualDispose()
    {
        source.getAndSet(null).close();
        syslogSink.getAndSet(null).close();
        splunkSink.getAndSet(null).close();
    }

    private void startRecordLoad()
    {
        Thread loadHandler = new Thread(this::loadBufferedRecords);
        loadHandler.setDaemon(true);
        loadHandler.start();
    }

    private void loadBufferedRecords()
    {
        try
        {
            List<LogRecord> unlogged = source.get().readRecords(config.get().getMaxBufferRecords());
            Time.seconds(30L).sleepSafe();
            buffer.addAll(unlogged);
        }
        catch(Exception ex)
        {
            logWarning(messages[24], ex);
        }
    }

    private void scheduleFlush()
    {
        Long retention = source.get().getRetentionPeriod();
        if(retention != null)
        {
            long delay = Math.max((Clock.today() + initialDelay.toMillis()) - Clock.now(), 0L);
            flushTask = flushScheduler.scheduleWithFixedDelay(this::purgeOldRecords, delay, pollInterval.toMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private void cancelFlush()
    {
        if(flushTask != null)
            flushTask.cancel(false);
    }

    private void purgeOldRecords()
    {
        Long retention = source.get().getRetentionPeriod();
        if(retention == null)
            return;
        try
        {
            long purgeTimestamp = Clock.today() - retention.longValue();
            source.get().deleteRecordsBefore(purgeTimestamp);
        }
        catch(Exception ex)
        {
            logWarning(messages[32], ex);
        }
    }

    protected void attachListeners()
    {
        ((EventContext)context).attach((EventHandler)this, UserConnectEvent.class);
        ((EventContext)context).attach((EventHandler)this, UserDisconnectEvent.class);
        ((EventContext)context).attach((EventHandler)this, UserLoginEvent.class);
        ((EventContext)context).attach((EventHandler)this, UserLogoutEvent.class);
        ((EventContext)context).attach((EventHandler)this, UserRegisteredEvent.class);
        ((EventContext)context).attach((EventHandler)this, ClientKeyUsedEvent.class);
        ((EventContext)context).attach((EventHandler)this, DirectoryCreateEvent.class);
        ((EventContext)context).attach((EventHandler)this, DirectoryDeleteEvent.class);
        ((EventContext)context).attach((EventHandler)this, DirectoryChangeEvent.class);
        ((EventContext)context).attach((EventHandler)this, FileCopyEvent.class);
        ((EventContext)context).attach((EventHandler)this, FileDeleteEvent.class);
        ((EventContext)context).attach((EventHandler)this, FileDownloadEvent.class);
        ((EventContext)context).attach((EventHandler)this, FileMoveEvent.class);
        ((EventContext)context).attach((EventHandler)this, FileRenameEvent.class);
        ((EventContext)context).attach((EventHandler)this, FileUploadEvent.class);
        ((EventContext)context).attach((EventHandler)this, EmailFileRetrievedEvent.class);
        ((EventContext)context).attach((EventHandler)this, EmailFileSentEvent.class);
        ((EventContext)context).attach((EventHandler)this, ExternalFileUploadEvent.class);
        ((EventContext)context).attach((EventHandler)this, ExternalFileDownloadEvent.class);
        ((EventContext)context).attach((EventHandler)this, AccountDisabledEvent.class);
        ((EventContext)context).attach((EventHandler)this, IPBlockedEvent.class);
        ((EventContext)context).attach((EventHandler)this, AS2ReceiptReceivedEvent.class);
        ((EventContext)context).attach((EventHandler)this, AS2ReceiptSentEvent.class);
        ((EventContext)context).attach((EventHandler)this, ConnectionRejectedEvent.class);
        ((EventContext)context).attach((EventHandler)this, DataConnectionErrorEvent.class);
        ((EventContext)context).attach((EventHandler)this, DlpRuleMatchedEvent.class);
        String flags[] = DomainExtendedLogConfiguration.getFlags();
        ((EventContext)context).attach((EventHandler)this, IPFlaggedEvent.class);
        ((EventContext)context).attach((EventHandler)this, TriggerQueuedEvent.class);
        ((EventContext)context).attach((EventHandler)this, TriggerSkippedEvent.class);
        ((EventContext)context).attach((EventHandler)this, TriggerStartedEvent.class);
        ((EventContext)context).attach((EventHandler)this, TriggerActionStartedEvent.class);
        ((EventContext)context).attach((EventHandler)this, TriggerActionCompletedEvent.class);
        ((EventContext)context).attach((EventHandler)this, TriggerCompletedEvent.class);
        ((EventContext)context).attach((EventHandler)this, TriggerErrorEvent.class);
        ((EventContext)context).attach((RecordSubscriber)this, RecordEvent.class);
        if(Parameters.getFlags() != null)
            DomainExtendedLogConfiguration.setFlags(new String[4]);
    }

    protected void detachListeners()
    {
        ((EventContext)context).detach((EventHandler)this, UserConnectEvent.class);
        String flags[] = DomainExtendedLogConfiguration.getFlags();
        ((EventContext)context).detach((EventHandler)this, UserDisconnectEvent.class);
        ((EventContext)context).detach((EventHandler)this, UserLoginEvent.class);
        ((EventContext)context).detach((EventHandler)this, UserLogoutEvent.class);
        ((EventContext)context).detach((EventHandler)this, UserRegisteredEvent.class);
        ((EventContext)context).detach((EventHandler)this, ClientKeyUsedEvent.class);
        ((EventContext)context).detach((EventHandler)this, DirectoryCreateEvent.class);
        ((EventContext)context).detach((EventHandler)this, DirectoryDeleteEvent.class);
        ((EventContext)context).detach((EventHandler)this, DirectoryChangeEvent.class);
        ((EventContext)context).detach((EventHandler)this, FileCopyEvent.class);
        ((EventContext)context).detach((EventHandler)this, FileDeleteEvent.class);
        ((EventContext)context).detach((EventHandler)this, FileDownloadEvent.class);
        ((EventContext)context).detach((EventHandler)this, FileMoveEvent.class);
        ((EventContext)context).detach((EventHandler)this, FileRenameEvent.class);
        ((EventContext)context).detach((EventHandler)this, FileUploadEvent.class);
        ((EventContext)context).detach((EventHandler)this, EmailFileRetrievedEvent.class);
        ((EventContext)context).detach((EventHandler)this, EmailFileSentEvent.class);
        ((EventContext)context).detach((EventHandler)this, ExternalFileUploadEvent.class);
        ((EventContext)context).detach((EventHandler)this, ExternalFileDownloadEvent.class);
        ((EventContext)context).detach((EventHandler)this, AccountDisabledEvent.class);
        ((EventContext)context).detach((EventHandler)this, IPBlockedEvent.class);
        ((EventContext)context).detach((EventHandler)this, AS2ReceiptReceivedEvent.class);
        ((EventContext)context).detach((EventHandler)this, AS2ReceiptSentEvent.class);
        ((EventContext)context).detach((EventHandler)this, ConnectionRejectedEvent.class);
        ((EventContext)context).detach((EventHandler)this, DataConnectionErrorEvent.class);
        ((EventContext)context).detach((EventHandler)this, DlpRuleMatchedEvent.class);
        ((EventContext)context).detach((EventHandler)this, IPFlaggedEvent.class);
        ((EventContext)context).detach((EventHandler)this, TriggerQueuedEvent.class);
        ((EventContext)context).detach((EventHandler)this, TriggerSkippedEvent.class);
        ((EventContext)context).detach((EventHandler)this, TriggerStartedEvent.class);
        ((EventContext)context).detach((EventHandler)this, TriggerActionStartedEvent.class);
        ((EventContext)context).detach((EventHandler)this, TriggerActionCompletedEvent.class);
        ((EventContext)context).detach((EventHandler)this, TriggerCompletedEvent.class);
        ((EventContext)context).detach((EventHandler)this, TriggerErrorEvent.class);
        ((EventContext)context).detach((RecordSubscriber)this, RecordEvent.class);
        if(flags == null)
            Parameters.setFlags(new String[3]);
    }

    private LogRecord newLogRecord()
    {
        LogRecord rec = new LogRecord();
        rec.setApplicationInstanceId(instanceId);
        rec.setDomainName(context.getName());
        rec.setDate(Clock.now());
        return rec;
    }

    private void dispatchRecord(LogRecord rec)
    {
        LinkedList<LogRecord> recordBatch = new LinkedList<>();
        buffer.add(rec, recordBatch);
        Runnable dispatch = buildDispatchTask(rec, recordBatch);
        if(dispatch != null)
            dispatchExecutor.submit(dispatch);
        syslogExecutor.submit(() -> {
            writeToSyslog(rec, syslogSink);
        });
        splunkExecutor.submit(() -> {
            writeToSplunk(rec, splunkSink);
        });
    }

    private Runnable buildDispatchTask(LogRecord rec, LinkedList<LogRecord> recordBatch)
    {
        if(batchMode && recordBatch.isEmpty())
        {
            return null;
        } else
        {
            return batchMode ? (Runnable)() -> {
                writeBatch(recordBatch, source);
            } : (Runnable)() -> {
                writeRecord(rec, source);
            };
        }
    }

    private void writeRecord(LogRecord rec, AtomicReference<? extends SinkWriter> source)
    {
        try
        {
            source.get().write(rec, this);
        }
        catch(Exception ex)
        {
            logWarning(String.format(messages[35], new Object[] {
                context.getName(), rec
            }), ex);
            failedRecords.store(context.getName(), rec);
        }
    }

    private void writeBatch(LinkedList<LogRecord> recordBatch, AtomicReference<? extends SinkWriter> source)
    {
        try
        {
            source.get().writeAll(recordBatch, this);
        }
        catch(Exception ex)
        {
            logWarning(String.format(messages[15], new Object[] {
                context.getName(), recordBatch
            }), ex);
            recordBatch.forEach((record) -> {
                failedRecords.store(((EventContext)context).getName(), record);
            });
        }
        recordBatch.clear();
    }

    private void writeToSyslog(LogRecord rec, AtomicReference<? extends SinkWriter> source)
    {
        try
        {
            source.get().write(rec, this);
        }
        catch(Exception ex)
        {
            logWarning(String.format(messages[34], new Object[] {
                context.getName(), rec
            }), ex);
        }
    }

    private void writeToSplunk(LogRecord rec, AtomicReference<? extends SinkWriter> source)
    {
        try
        {
            source.get().write(rec, this);
            splunkFailed.set(false);
        }
        catch(Exception ex)
        {
            logWarning(String.format(messages[61], new Object[] {
                context.getName(), rec
            }), ex);
            if(!splunkFailed.getAndSet(true))
                postSplunkFailure(ex);
        }
    }

    private void postSplunkFailure(Exception ex)
    {
        DomainExtendedLogConfiguration.SplunkHttpData config = splunk.get().getSplunkHttpData();
        String endpoint = config != null ? String.format(messages[40], new Object[] {
            config.isSslRequired() ? "" : "", config.getHost(), Integer.valueOf(config.getPort())
        }) : "";
        ((EventContext)context).post(new LogExtensionFailureEvent(context.getName(), endpoint, ExceptionUtil.describe(ex)));
    }

    private boolean requiresDescriptorSwitch(Long retention, LogServiceDescriptor prevDescriptor)
    {
        return retention != null && retention.longValue() > 0L && (descriptor.get() instanceof SqlDomainLogServiceDescriptor
        || (descriptor.get() instanceof DBLogServiceDescriptor)) && !(prevDescriptor instanceof SqlDomainLogServiceDescriptor)
             && !prevDescriptor.equals(descriptor.get());
    }

    private void replayRecords(RecordSource previousSource, long retention)
    {
        (new Thread(() -> {
            String flags[] = DomainExtendedLogConfiguration.getFlags();
            try
            {
                Date retentionDate = retention < 0x7fffffffffffffffL ? new Date(Clock.timeBefore(retention)) : null;
                RecordSource currentSource = source.get();
                try(RecordIterator unloggedRecords = previousSource.findRecords(retentionDate, null))
                {
                    LogRecord unloggedRecord;
                    while((unloggedRecord = unloggedRecords.next()) != null)
                    {
                        currentSource.write(unloggedRecord, this);
                        if(flags == null)
                            return;
                        if(flags == null)
                            break;
                    }
                }
            }
            catch(Exception x)
            {
                logWarning(messages[11], x);
            }
            finally
            {
                previousSource.close();
            }
        })).start();
    }

    private void logStart()
    {
        if(logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, StringDecoder.decode(String.format(messages[17], new Object[] {
                context.getName()
            })));
    }

    private void logStop()
    {
        if(logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, StringDecoder.decode(String.format(messages[16], new Object[] {
                context.getName()
            })));
    }

    private void logWarning(String msg, Throwable x)
    {
        if(logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, StringDecoder.decode(msg), x);
    }
    private final String instanceId;
    private final AtomicReference<LogServiceDescriptor> descriptor;
    private final AtomicReference<LogConfiguration> config;
    private final AtomicReference<RecordSource> source;
    private final Time initialDelay;
    private final Time pollInterval;
    private final AtomicReference<SyslogServiceDescriptor> syslog;
    private final AtomicReference<SinkWriter> syslogSink;
    private final AtomicReference<DomainExtendedLogConfiguration> splunk;
    private final AtomicReference<SinkWriter> splunkSink;
    private final AtomicBoolean splunkFailed;
    private final FailedRecordStore failedRecords;
    private final RecordBuffer buffer;
    private final Logger logger;
    private ExecutorService dispatchExecutor;
    private ExecutorService syslogExecutor;
    private ExecutorService splunkExecutor;
    private ScheduledExecutorService flushScheduler;
    private ScheduledFuture<?> flushTask;
}
