package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Schedule;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementLogService2 extends AbstractService<EventContext> {
    private final String sourceName;
    private final AtomicReference<ManagementLogServiceConfiguration> logConfiguration;
    private final AtomicReference<ManagementLogService> logStore;
    private final AtomicReference<ManagementSyslogServiceConfiguration> syslogConfiguration;
    private final AtomicReference<ManagementLogWriter> syslogWriter;
    private final AtomicReference<ManagementExtendedLogConfiguration> extendedLogConfiguration;
    private final AtomicReference<ManagementLogWriter> extendedLogWriter;
    private final Schedule cleanUpSchedule;
    private final ManagementLogCleanUpRegistry cleanUpRegistry;
    private final Logger logger;
    private ExecutorService storeExecutor;
    private ExecutorService syslogExecutor;
    private ExecutorService extendedExecutor;
    private static final String[] messages;

    public ManagementLogService2(String sourceName, ManagementLogServiceConfiguration logConfiguration, ManagementLogService logStore,
                                 ManagementSyslogServiceConfiguration syslogConfiguration, ManagementLogWriter syslogWriter,
                                 ManagementExtendedLogConfiguration extendedLogConfiguration, ManagementLogWriter extendedLogWriter, Schedule cleanUpSchedule, ManagementLogCleanUpRegistry cleanUpRegistry) {
        Parameters.assertNotNull(sourceName);
        this.sourceName = sourceName;
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = new AtomicReference<ManagementLogServiceConfiguration>(logConfiguration);
        Parameters.assertNotNull(logStore);
        this.logStore = new AtomicReference<ManagementLogService>(logStore);
        Parameters.assertNotNull(syslogConfiguration);
        this.syslogConfiguration = new AtomicReference<ManagementSyslogServiceConfiguration>(syslogConfiguration);
        Parameters.assertNotNull(syslogWriter);
        this.syslogWriter = new AtomicReference<ManagementLogWriter>(syslogWriter);
        Parameters.assertNotNull(extendedLogConfiguration);
        this.extendedLogConfiguration = new AtomicReference<ManagementExtendedLogConfiguration>(extendedLogConfiguration);
        Parameters.assertNotNull(extendedLogWriter);
        this.extendedLogWriter = new AtomicReference<ManagementLogWriter>(extendedLogWriter);
        Parameters.assertNotNull(cleanUpSchedule);
        this.cleanUpSchedule = cleanUpSchedule;
        Parameters.assertNotNull(cleanUpRegistry);
        this.cleanUpRegistry = cleanUpRegistry;
        this.logger = Logger.getLogger(messages[105]);
    }

    public ManagementLogServiceConfiguration getLogConfiguration() {
        return logConfiguration.get();
    }

    public void setLogConfiguration(ManagementLogServiceConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration.set(logConfiguration);
    }

    public ManagementSyslogServiceConfiguration getSyslogConfiguration() {
        return syslogConfiguration.get();
    }

    public void setSyslogConfiguration(ManagementSyslogServiceConfiguration syslogConfiguration,
                                       ManagementLogWriter syslogWriter) {
        Parameters.assertNotNull(syslogConfiguration);
        this.syslogConfiguration.set(syslogConfiguration);
        this.syslogWriter.getAndSet(syslogWriter).close();
    }

    public ManagementExtendedLogConfiguration getExtendedLogConfiguration() {
        return extendedLogConfiguration.get();
    }

    public void setExtendedLogConfiguration(ManagementExtendedLogConfiguration extendedLogConfiguration,
                                            ManagementLogWriter extendedLogWriter) {
        Parameters.assertNotNull(extendedLogConfiguration);
        this.extendedLogConfiguration.set(extendedLogConfiguration);
        this.extendedLogWriter.getAndSet(extendedLogWriter).close();
    }

    public Page<ManagementLogRecord> fetchLogPage(PageRequest pageRequest) throws Exception {
        return logStore.get().getRecords(pageRequest);
    }

    public InputStream openLogStream() throws Exception {
        return logStore.get().exportLog();
    }

    public void clearLogs() throws Exception {
        logStore.get().clear();
    }

    public void startLogging() throws Exception {
        start(null);
    }

    public void logAccessEvent(final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord("", transportAddress, "", ManagementLogService2.messages[99], ""));
    }

    public void logSessionEvent(final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord("", transportAddress, "", ManagementLogService2.messages[98], ""));
    }

    public void logTransferEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[58], ""));
    }

    public void logDeleteEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[22], ""));
    }

    public void logRenameEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[15], ""));
    }

    public void logMakeDirEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[106]));
    }

    public void logRemoveDirEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[123], ManagementLogService2.messages[53]));
    }

    public void logListEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[158], ManagementLogService2.messages[106]));
    }

    public void logLoginEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[188], ""));
    }

    public void logLogoutEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[3]));
    }

    public void logUploadEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[48], s2));
    }

    public void logDownloadEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[169], s2));
    }

    public void logChmodEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[154]));
    }

    public void logAppendEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[30], s2));
    }

    public void logCopyEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[157], s2));
    }

    public void logMoveEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[110]));
    }

    public void logLinkEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[74]));
    }

    public void logSymlinkEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[200]));
    }

    public void logTouchEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[83]));
    }

    public void logLockEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[31]));
    }

    public void logUnlockEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[2]));
    }

    public void logQuotaEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[45]));
    }

    public void logAuthEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[50]));
    }

    public void logKeyEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[168]));
    }

    public void logCommandEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[170], s2));
    }

    public void logResponseEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[183], s2));
    }

    public void logStatusEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[78], s2));
    }

    public void logNoticeEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[29], s2));
    }

    public void logWarningEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[141], s2));
    }

    public void logErrorEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[96], s2));
    }

    public void logPassiveEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[148]));
    }

    public void logActiveEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[203]));
    }

    public void logSecureEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[23], ManagementLogService2.messages[65]));
    }

    public void logPlainEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[52]));
    }

    public void logRetryEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[80]));
    }

    public void logTimeoutEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[1]));
    }

    public void logResetEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[195]));
    }

    public void logAbortEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[187]));
    }

    public void logSkipEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[112], ManagementLogService2.messages[10]));
    }

    public void logHoldEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[201]));
    }

    public void logRestrictEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[18], s2));
    }

    public void logAllowEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[164], s2));
    }

    public void logDenyEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[73], s2));
    }

    public void logBanEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[111], s2));
    }

    public void logUnbanEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[24], s2));
    }

    public void logFreezeEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[174], s2));
    }

    public void logThawEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[69], s2));
    }

    public void logPinEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[155], s2));
    }

    public void logUnpinEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[42], s2));
    }

    public void logSealEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[147], s2));
    }

    public void logUnsealEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[84], s2));
    }

    public void logFlagEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[151], s2));
    }

    public void logUnflagEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[163], s2));
    }

    public void logMarkEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[179], s2));
    }

    public void logUnmarkEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[86], s2));
    }

    public void logTagEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[56], s2));
    }

    public void logUntagEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[35], s2));
    }

    public void logNoteEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[139], s2));
    }

    public void logReplyEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[118], ""));
    }

    public void logForwardEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[20], ""));
    }

    public void logRelayEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[88], ""));
    }

    public void logBounceEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[149], ""));
    }

    public void logDeferEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[178], ""));
    }

    public void logQueueEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[193], ""));
    }

    public void logDequeueEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[177], ""));
    }

    public void logSendEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[34], ""));
    }

    public void logSessionCloseEvent(final String s, final TransportAddress transportAddress, final String s2, final String s3, final int n, final String s4, final int n2, final String s5, final CloseSessionSelector closeSessionSelector) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[5], String.format(ManagementLogService2.messages[113], closeSessionSelector, (s3 != null) ? s3 : "", (n != 0) ? n : "", (s4 != null) ? s4 : "", (n2 != 0) ? n2 : "", (s5 != null) ? s5 : "")));
    }

    public void logDetailEvent(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[202], s3));
    }

    public void logDetailEventB(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[138], s3));
    }

    public void logPeerEvent(final String s, final TransportAddress transportAddress, final String s2, final String s3, final TransportAddress transportAddress2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[6], (ManagementLogService2.messages[207].equals(s3) || ManagementLogService2.messages[39].equals(s3) || ManagementLogService2.messages[76].equals(s3)) ? s3 : String.format(ManagementLogService2.messages[40], s3, transportAddress2.getHost(), transportAddress2.getPort())));
    }

    public void logPeerEventB(final String s, final TransportAddress transportAddress, final String s2, final String s3, final TransportAddress transportAddress2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[117], (ManagementLogService2.messages[207].equals(s3) || ManagementLogService2.messages[39].equals(s3) || ManagementLogService2.messages[76].equals(s3)) ? s3 : String.format(ManagementLogService2.messages[40], s3, transportAddress2.getHost(), transportAddress2.getPort())));
    }

    public void logPeerEventC(final String s, final TransportAddress transportAddress, final String s2, final String s3, final TransportAddress transportAddress2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[36], (ManagementLogService2.messages[207].equals(s3) || ManagementLogService2.messages[39].equals(s3) || ManagementLogService2.messages[76].equals(s3)) ? s3 : String.format(ManagementLogService2.messages[40], s3, transportAddress2.getHost(), transportAddress2.getPort())));
    }

    public void logHostEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[142]));
    }

    public void logHostEventB(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[162]));
    }

    public void logHostEventC(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[107], ManagementLogService2.messages[114]));
    }

    public void logHostEventD(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[172]));
    }

    public void logHostEventE(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[189]));
    }

    public void logHostEventF(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[95]));
    }

    public void logHostEventG(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[130]));
    }

    public void logHostEventH(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[72], s2));
    }

    public void logHostEventI(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[144], s2));
    }

    public void logRouteEvent(final String s, final TransportAddress transportAddress, final String s2, final TransportAddress transportAddress2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[131], (ManagementLogService2.messages[197].equals(s2) || ManagementLogService2.messages[76].equals(s2) || ManagementLogService2.messages[207].equals(s2)) ? s2 : String.format(ManagementLogService2.messages[33], s2, transportAddress2.getHost(), transportAddress2.getPort())));
    }

    public void logRouteEventB(final String s, final TransportAddress transportAddress, final String s2, final TransportAddress transportAddress2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[175], (ManagementLogService2.messages[207].equals(s2) || ManagementLogService2.messages[39].equals(s2) || ManagementLogService2.messages[76].equals(s2)) ? s2 : String.format(ManagementLogService2.messages[40], s2, transportAddress2.getHost(), transportAddress2.getPort())));
    }

    public void logRouteEventC(final String s, final TransportAddress transportAddress, final String s2, final TransportAddress transportAddress2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[137], (ManagementLogService2.messages[207].equals(s2) || ManagementLogService2.messages[39].equals(s2) || ManagementLogService2.messages[76].equals(s2)) ? s2 : String.format(ManagementLogService2.messages[40], s2, transportAddress2.getHost(), transportAddress2.getPort())));
    }

    public void logAddressEvent(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[77]));
    }

    public void logAddressEventB(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[4]));
    }

    public void logAddressEventC(final String s, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s, transportAddress, "", ManagementLogService2.messages[194], ManagementLogService2.messages[125]));
    }

    public void logSubjectEvent(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[97], s3));
    }

    public void logSubjectEventB(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[7], s3));
    }

    public void logMessage(final String s, final String s2) {
        this.dispatchRecord(new ManagementLogRecord(null, this.sourceName, TimeUtils.timestamp(), "", 0, "", s, ManagementLogService2.messages[140], s2));
    }

    public void logSubjectEventC(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[43], s3));
    }

    public void logMailEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[68]));
    }

    public void logMailEventB(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[180]));
    }

    public void logSubjectEventD(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[182], s3));
    }

    public void logSubjectEventE(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[9], s3));
    }

    public void logReverseEvent(final String s, final String s2, final String s3, final TransportAddress transportAddress) {
        this.dispatchRecord(this.createRecord(s3, transportAddress, s, ManagementLogService2.messages[57], s2));
    }

    public void logMessageB(final String s, final String s2) {
        this.dispatchRecord(new ManagementLogRecord(null, this.sourceName, TimeUtils.timestamp(), "", 0, "", s, ManagementLogService2.messages[152], s2));
    }

    public void logSubjectEventF(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[166], s3));
    }

    public void logMailEventC(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[81]));
    }

    public void logMailEventD(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[103]));
    }

    public void logSubjectEventG(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[14], s3));
    }

    public void logListingEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[132], ""));
    }

    public void logSubjectEventH(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[145], s3));
    }

    public void logSubjectEventI(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[62], s3));
    }

    public void logSubjectEventJ(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[79], s3));
    }

    public void logFolderEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[26], ""));
    }

    public void logFileEvent(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[13], ""));
    }

    public void logFileEventB(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[59]));
    }

    public void logFileEventC(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[100]));
    }

    public void logFileEventD(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[75]));
    }

    public void logFileEventE(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[54]));
    }

    public void logSubjectEventK(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[87], s3));
    }

    public void logSubjectEventL(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[134], s3));
    }

    public void logSubjectEventM(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[67], s3));
    }

    public void logSubjectEventN(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[64], s3));
    }

    public void logSubjectEventO(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[191], s3));
    }

    public void logSubjectEventP(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[25], s3));
    }

    public void logPeerDetailEvent(final String s, final TransportAddress transportAddress, final String s2, final TransportAddress transportAddress2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[12], String.format(ManagementLogService2.messages[109], transportAddress2, s3)));
    }

    public void logSubjectEventQ(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[61], s3));
    }

    public void logSubjectEventR(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[37], s3));
    }

    public void logSubjectEventS(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[124], s3));
    }

    public void logSubjectEventT(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[161], s3));
    }

    public void logSubjectEventU(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[46], s3));
    }

    public void logSubjectEventV(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[160], s3));
    }

    public void logSubjectEventW(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[184], s3));
    }

    public void logSubjectEventX(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[63], s3));
    }

    public void logSubjectEventY(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[92], s3));
    }

    public void logSubjectEventZ(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[55], s3));
    }

    public void logSubjectEventAA(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[173], s3));
    }

    public void logSubjectEventAB(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[94], s3));
    }

    public void logFileEventF(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[199], ""));
    }

    public void logSubjectEventAC(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[85], s3));
    }

    public void logSubjectEventAD(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[206], s3));
    }

    public void logSubjectEventAE(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[198], s3));
    }

    public void logSubjectEventAF(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[192], s3));
    }

    public void logSubjectEventAG(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[121], s3));
    }

    public void logSubjectEventAH(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[128], s3));
    }

    public void logSubjectEventAI(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[135], s3));
    }

    public void logPayloadEvent(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[136], String.format(ManagementLogService2.messages[165], s3, s4)));
    }

    public void logPayloadEventB(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[70], String.format(ManagementLogService2.messages[0], s3, s4)));
    }

    public void logPayloadEventC(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[181], String.format(ManagementLogService2.messages[156], s3, s4)));
    }

    public void logPayloadEventD(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[176], String.format(ManagementLogService2.messages[165], s3, s4)));
    }

    public void logPayloadEventE(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[89], String.format(ManagementLogService2.messages[165], s3, s4)));
    }

    public void logPayloadEventF(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[82], String.format(ManagementLogService2.messages[196], s3, s4)));
    }

    public void logPayloadEventG(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[91], String.format(ManagementLogService2.messages[165], s3, s4)));
    }

    public void logPayloadEventH(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[190], String.format(ManagementLogService2.messages[165], s3, s4)));
    }

    public void logPayloadEventI(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[19], String.format(ManagementLogService2.messages[41], s3, s4)));
    }

    public void logPayloadEventJ(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[146], String.format(ManagementLogService2.messages[204], s3, s4)));
    }

    public void logSubjectEventAJ(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[32], s3));
    }

    public void logSubjectEventAK(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[120], s3));
    }

    public void logSubjectEventAL(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[101], s3));
    }

    public void logPayloadEventK(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[102], String.format(ManagementLogService2.messages[49], s4, s3)));
    }

    public void logPayloadEventL(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[8], String.format(ManagementLogService2.messages[17], s4, s3)));
    }

    public void logSubjectEventAM(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[21], String.format(ManagementLogService2.messages[122], s3)));
    }

    public void logSubjectEventAN(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[205], s3));
    }

    public void logFileEventG(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[108], ""));
    }

    public void logFileEventH(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[185]));
    }

    public void logFileEventI(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[153]));
    }

    public void logFileEventJ(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[171]));
    }

    public void logFileEventK(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[51]));
    }

    public void logSubjectEventAO(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[16], s3));
    }

    public void logFileEventL(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[60], ManagementLogService2.messages[127]));
    }

    public void logFileEventM(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[28]));
    }

    public void logFileEventN(final String s, final TransportAddress transportAddress, final String s2) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[194], ManagementLogService2.messages[115]));
    }

    public void logSubjectEventAP(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[104], s3));
    }

    public void logSubjectEventAQ(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[93], s3));
    }

    public void logSubjectEventAR(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[126], s3));
    }

    public void logSubjectEventAS(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[186], s3));
    }

    public void logSubjectEventAT(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[44], s3));
    }

    public void logSubjectEventAU(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[71], s3));
    }

    public void logPeerDetailEventB(final String s, final TransportAddress transportAddress, final String s2, final TransportAddress transportAddress2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[150], String.format(ManagementLogService2.messages[66], transportAddress2, s3)));
    }

    public void logSubjectEventAV(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[143], s3));
    }

    public void logSubjectEventAW(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[11], s3));
    }

    public void logSubjectEventAX(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[90], s3));
    }

    public void logSubjectEventAY(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[38], s3));
    }

    public void logSubjectEventAZ(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[133], s3));
    }

    public void logSubjectEventBA(final String s, final TransportAddress transportAddress, final String s2, final String s3) {
        this.dispatchRecord(this.createRecord(s, transportAddress, s2, ManagementLogService2.messages[27], s3));
    }

    @Override
    protected void actualStart() throws Exception {
        this.storeExecutor = Executors.newSingleThreadExecutor();
        this.syslogExecutor = Executors.newSingleThreadExecutor();
        this.extendedExecutor = Executors.newSingleThreadExecutor();
        this.cleanUpRegistry.addManagementLogsCleanUp(this.cleanUpSchedule, this::cleanUpExpiredRecords);
        this.logStartup();
    }

    @Override
    protected void actualStop() {
        this.cleanUpRegistry.removeManagementLogsCleanUp();
        this.storeExecutor.shutdownNow();
        this.syslogExecutor.shutdownNow();
        this.extendedExecutor.shutdownNow();
        this.logShutdown();
    }

    @Override
    protected void actualDispose() {
        this.syslogWriter.getAndSet(null).close();
        this.extendedLogWriter.getAndSet(null).close();
    }

    private void cleanUpExpiredRecords() {
        final Long recordExpirationPeriodMillis = this.logConfiguration.get().getRecordExpirationPeriodMillis();
        if (recordExpirationPeriodMillis == null) {
            return;
        }
        try {
            this.logStore.get().purgeOlderThan(TimeUtils.currentTimeMillis() - recordExpirationPeriodMillis);
            this.dispatchRecord(new ManagementLogRecord(null, this.sourceName, TimeUtils.timestamp(), "", 0, "", "", ManagementLogService2.messages[119], ManagementLogService2.messages[47]));
        }
        catch (Exception ex) {
            this.logError(ManagementLogService2.messages[129], ex);
        }
    }

    private ManagementLogRecord createRecord(final String s, final TransportAddress transportAddress, final String s2, final String s3, final String s4) {
        return new ManagementLogRecord(null, this.sourceName, TimeUtils.timestamp(), (transportAddress != null) ? transportAddress.getHost() : "", (transportAddress != null) ? transportAddress.getPort() : 0, s, s2, s3, s4);
    }

    private void dispatchRecord(final ManagementLogRecord managementLogRecord) {
        this.storeExecutor.submit(() -> this.writeRecord(managementLogRecord, this.logStore));
        this.syslogExecutor.submit(() -> this.writeRecord(managementLogRecord, this.syslogWriter));
        this.extendedExecutor.submit(() -> this.writeRecord(managementLogRecord, this.extendedLogWriter));
    }

    private void writeRecord(final ManagementLogRecord managementLogRecord, final AtomicReference<? extends ManagementLogWriter> atomicReference) {
        try {
            atomicReference.get().write(managementLogRecord);
        }
        catch (Exception ex) {
            this.logError(String.format(ManagementLogService2.messages[116], managementLogRecord), ex);
        }
    }

    private void logStartup() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, ManagementLogService2.messages[159]);
        }
    }

    private void logShutdown() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, ManagementLogService2.messages[167]);
        }
    }

    private void logError(final String s, final Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, s, t);
        }
    }

    // Builds the message table from two encoded string blocks, each split into length-prefixed chunks.
    static {
        String[] decoded = new String[208];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 38;
        boolean secondBlock = false;
        int[] masks = {25, 90, 72, 43, 120, 29, 88};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0011';
            position = -1;
            key = 104;
            secondBlock = true;
        }
        messages = decoded;
    }
}
