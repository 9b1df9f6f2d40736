package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Schedule;
import com.elrorio.util.Timing;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementLogService extends AbstractService<EventContext> {
   private final String source;
   private final AtomicReference<ManagementLogServiceConfiguration> logConfiguration;
   private final AtomicReference<ManagementLogStorage> logStore;
   private final AtomicReference<ManagementSyslogServiceConfiguration> syslogConfiguration;
   private final AtomicReference<ManagementLogWriter> syslogSink;
   private final AtomicReference<ManagementExtendedLogConfiguration> extendedLogConfiguration;
   private final AtomicReference<ManagementLogWriter> extendedLogSink;
   private final Schedule schedule;
   private final ManagementLogsCleanUpRegistry cleanUpRegistry;
   private final Logger logger;
   private ExecutorService logExecutor;
   private ExecutorService syslogExecutor;
   private ExecutorService extendedLogExecutor;
   private static final String[] stringTable;

   public ManagementLogService(String source, ManagementLogServiceConfiguration logConfiguration, ManagementLogStorage logStore, ManagementSyslogServiceConfiguration syslogConfiguration, ManagementLogWriter syslogSink, ManagementExtendedLogConfiguration extendedLogConfiguration, ManagementLogWriter extendedLogSink, Schedule schedule, ManagementLogsCleanUpRegistry cleanUpRegistry) {
      Parameters.assertNotNull(source);
      this.source = source;
      Parameters.assertNotNull(logConfiguration);
      this.logConfiguration = new AtomicReference<>(logConfiguration);
      Parameters.assertNotNull(logStore);
      this.logStore = new AtomicReference<>(logStore);
      Parameters.assertNotNull(syslogConfiguration);
      this.syslogConfiguration = new AtomicReference<>(syslogConfiguration);
      Parameters.assertNotNull(syslogSink);
      this.syslogSink = new AtomicReference<>(syslogSink);
      Parameters.assertNotNull(extendedLogConfiguration);
      this.extendedLogConfiguration = new AtomicReference<>(extendedLogConfiguration);
      Parameters.assertNotNull(extendedLogSink);
      this.extendedLogSink = new AtomicReference<>(extendedLogSink);
      Parameters.assertNotNull(schedule);
      this.schedule = schedule;
      Parameters.assertNotNull(cleanUpRegistry);
      this.cleanUpRegistry = cleanUpRegistry;
      this.logger = Logger.getLogger(stringTable[173]);
   }

   public ManagementLogServiceConfiguration getLogConfiguration() {
      return this.logConfiguration.get();
   }

   public void setLogConfiguration(ManagementLogServiceConfiguration logConfiguration) {
      Parameters.assertNotNull(logConfiguration);
      this.logConfiguration.set(logConfiguration);
   }

   public ManagementSyslogServiceConfiguration getSyslogConfiguration() {
      return this.syslogConfiguration.get();
   }

   public void setSyslogConfiguration(ManagementSyslogServiceConfiguration syslogConfiguration, ManagementLogWriter syslogSink) {
      Parameters.assertNotNull(syslogConfiguration);
      this.syslogConfiguration.set(syslogConfiguration);
      this.syslogSink.getAndSet(syslogSink).close();
   }

   public ManagementExtendedLogConfiguration getExtendedLogConfiguration() {
      return this.extendedLogConfiguration.get();
   }

   public void setExtendedLogConfiguration(ManagementExtendedLogConfiguration extendedLogConfiguration, ManagementLogWriter extendedLogSink) {
      Parameters.assertNotNull(extendedLogConfiguration);
      this.extendedLogConfiguration.set(extendedLogConfiguration);
      this.extendedLogSink.getAndSet(extendedLogSink).close();
   }

   public Page<ManagementLogRecord> fetchLogPage(PageRequest request) throws Exception {
      return this.logStore.get().getPage(request);
   }

   public InputStream openLogStream() throws Exception {
      return this.logStore.get().openInputStream();
   }

   public void clearLogs() throws Exception {
      this.logStore.get().clear();
   }

   public void startService() throws Exception {
      this.start(null);
   }

   public void logConnectionEvent(TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord("", clientAddress, "", stringTable[44], ""));
   }

   public void logConnectionEvent2(TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord("", clientAddress, "", stringTable[28], ""));
   }

   public void logSessionEvent2(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[166], ""));
   }

   public void logSessionEvent3(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[57], ""));
   }

   public void logSessionEvent4(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[22], ""));
   }

   public void logSessionEvent5(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[69]));
   }

   public void logSessionEvent6(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[88], stringTable[18]));
   }

   public void logSessionEvent7(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[80], stringTable[18]));
   }

   public void logSessionEvent8(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[17], ""));
   }

   public void logAuthEvent3(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[153], remoteAddress));
   }

   public void logAuthEvent4(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[113], remoteAddress));
   }

   public void logSessionEvent9(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[118]));
   }

   public void logAuthEvent5(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[180], remoteAddress));
   }

   public void logAuthEvent6(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[122], remoteAddress));
   }

   public void logSessionEvent10(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[154], stringTable[27]));
   }

   public void logSessionEvent11(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[51]));
   }

   public void logSessionEvent12(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[119]));
   }

   public void logSessionEvent13(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[82]));
   }

   public void logSessionEvent14(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[169]));
   }

   public void logSessionEvent15(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[110]));
   }

   public void logSessionEvent16(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[2]));
   }

   public void logSessionEvent17(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[174]));
   }

   public void logSessionEvent18(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[56]));
   }

   public void logAuthEvent7(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[30], remoteAddress));
   }

   public void logAuthEvent8(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[59], remoteAddress));
   }

   public void logAuthEvent9(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[42], remoteAddress));
   }

   public void logAuthEvent10(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[73], remoteAddress));
   }

   public void logAuthEvent11(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[171], remoteAddress));
   }

   public void logAuthEvent12(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[26], remoteAddress));
   }

   public void logSessionEvent19(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[151]));
   }

   public void logSessionEvent20(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[184]));
   }

   public void logSessionEvent21(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[77], stringTable[120]));
   }

   public void logSessionEvent22(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[89]));
   }

   public void logSessionEvent23(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[187]));
   }

   public void logSessionEvent24(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[193]));
   }

   public void logSessionEvent25(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[164]));
   }

   public void logSessionEvent26(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[182]));
   }

   public void logSessionEvent27(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[128], stringTable[159]));
   }

   public void logSessionEvent(String sessionId, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[54], stringTable[197]));
   }

   public void logAuthEvent13(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[84], remoteAddress));
   }

   public void logAuthEvent14(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[121], remoteAddress));
   }

   public void logAuthEvent15(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[19], remoteAddress));
   }

   public void logAuthEvent16(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[1], remoteAddress));
   }

   public void logAuthEvent17(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[8], remoteAddress));
   }

   public void logAuthEvent18(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[172], remoteAddress));
   }

   public void logAuthEvent19(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[83], remoteAddress));
   }

   public void logAuthEvent20(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[138], remoteAddress));
   }

   public void logAuthEvent21(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[39], remoteAddress));
   }

   public void logAuthEvent22(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[194], remoteAddress));
   }

   public void logAuthEvent23(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[104], remoteAddress));
   }

   public void logAuthEvent24(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[50], remoteAddress));
   }

   public void logAuthEvent25(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[78], remoteAddress));
   }

   public void logAuthEvent26(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[198], remoteAddress));
   }

   public void logAuthEvent27(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[170], remoteAddress));
   }

   public void logAuthEvent28(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[95], remoteAddress));
   }

   public void logAuthEvent(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[114], remoteAddress));
   }

   public void logAuthEvent2(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, "", stringTable[134], remoteAddress));
   }

   public void logTargetSessionEvent(String sessionId, TransportAddress clientAddress, String bindingId) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, bindingId, stringTable[191], ""));
   }

   public void logTargetSessionEvent2(String sessionId, TransportAddress clientAddress, String bindingId) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, bindingId, stringTable[86], ""));
   }

   public void logTargetSessionEvent3(String sessionId, TransportAddress clientAddress, String bindingId) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, bindingId, stringTable[148], ""));
   }

   public void logTargetSessionEvent4(String sessionId, TransportAddress clientAddress, String bindingId) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, bindingId, stringTable[188], ""));
   }

   public void logTargetSessionEvent5(String sessionId, TransportAddress clientAddress, String bindingId) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, bindingId, stringTable[103], ""));
   }

   public void logTargetSessionEvent6(String sessionId, TransportAddress clientAddress, String bindingId) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, bindingId, stringTable[178], ""));
   }

   public void logTargetSessionEvent7(String sessionId, TransportAddress clientAddress, String bindingId) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, bindingId, stringTable[111], ""));
   }

   public void logTargetSessionEvent8(String sessionId, TransportAddress clientAddress, String bindingId) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, bindingId, stringTable[177], ""));
   }

   public void logCloseSessionEvent(String sessionId, TransportAddress clientAddress, String remoteAddress, String username, int port, String bindingId, int targetPort, String targetHost, CloseSessionSelector selector) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[61], String.format(stringTable[186], selector, username != null ? username : "", port != 0 ? Integer.valueOf(port) : "", bindingId != null ? bindingId : "", targetPort != 0 ? Integer.valueOf(targetPort) : "", targetHost != null ? targetHost : "")));
   }

   public void logTransferEvent25(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[10], targetAddress));
   }

   public void logTransferEvent29(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[116], targetAddress));
   }

   public void logRouteEvent(String sessionId, TransportAddress clientAddress, String remoteAddress, String path, TransportAddress targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[157], !stringTable[43].equals(path) && !stringTable[37].equals(path) && !stringTable[70].equals(path) ? String.format(stringTable[149], path, targetAddress.getHost(), targetAddress.getPort()) : path));
   }

   public void logRouteEvent2(String sessionId, TransportAddress clientAddress, String remoteAddress, String path, TransportAddress targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[124], !stringTable[176].equals(path) && !stringTable[37].equals(path) && !stringTable[112].equals(path) ? String.format(stringTable[117], path, targetAddress.getHost(), targetAddress.getPort()) : path));
   }

   public void logRouteEvent3(String sessionId, TransportAddress clientAddress, String remoteAddress, String path, TransportAddress targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[140], !stringTable[176].equals(path) && !stringTable[37].equals(path) && !stringTable[112].equals(path) ? String.format(stringTable[117], path, targetAddress.getHost(), targetAddress.getPort()) : path));
   }

   public void logCommandEvent(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[9]));
   }

   public void logCommandEvent2(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[167]));
   }

   public void logCommandEvent3(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[33]));
   }

   public void logCommandEvent4(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[96]));
   }

   public void logCommandEvent5(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[5]));
   }

   public void logCommandEvent6(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[106]));
   }

   public void logCommandEvent7(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[112]));
   }

   public void logTransferEvent30(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[94], targetAddress));
   }

   public void logTransferEvent31(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[133], targetAddress));
   }

   public void logMessage(String subject, String message) {
      this.dispatchRecord(new ManagementLogRecord(null, this.source, Timing.timestamp(), "", 0, "", subject, stringTable[81], message));
   }

   public void logTransferEvent32(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[139], targetAddress));
   }

   public void logCommandEvent27(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[20]));
   }

   public void logCommandEvent8(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[34]));
   }

   public void logTransferEvent33(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[13], targetAddress));
   }

   public void logTransferEvent34(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[163], targetAddress));
   }

   public void logRedirectEvent(String detail, String event, String message, TransportAddress clientAddress) {
      this.dispatchRecord(this.createRecord(message, clientAddress, detail, stringTable[108], event));
   }

   public void logMessage2(String subject, String message) {
      this.dispatchRecord(new ManagementLogRecord(null, this.source, Timing.timestamp(), "", 0, "", subject, stringTable[41], message));
   }

   public void logTransferEvent35(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[132], targetAddress));
   }

   public void logCommandEvent9(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[6]));
   }

   public void logCommandEvent10(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[160]));
   }

   public void logTransferEvent36(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[143], targetAddress));
   }

   public void logCommandEvent11(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[136], ""));
   }

   public void logTransferEvent37(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[29], targetAddress));
   }

   public void logTransferEvent38(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[185], targetAddress));
   }

   public void logTransferEvent39(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[92], targetAddress));
   }

   public void logCommandEvent12(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[45], ""));
   }

   public void logCommandEvent13(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[24], ""));
   }

   public void logCommandEvent14(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[175]));
   }

   public void logCommandEvent15(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[130]));
   }

   public void logCommandEvent16(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[11]));
   }

   public void logCommandEvent17(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[60]));
   }

   public void logTransferEvent40(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[55], targetAddress));
   }

   public void logTransferEvent41(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[97], targetAddress));
   }

   public void logTransferEvent42(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[162], targetAddress));
   }

   public void logTransferEvent43(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[85], targetAddress));
   }

   public void logTransferEvent44(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[196], targetAddress));
   }

   public void logTransferEvent45(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[181], targetAddress));
   }

   public void logForwardEvent(String sessionId, TransportAddress clientAddress, String remoteAddress, TransportAddress targetAddress, String errorMessage) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[189], String.format(stringTable[155], targetAddress, errorMessage)));
   }

   public void logTransferEvent46(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[129], targetAddress));
   }

   public void logTransferEvent47(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[192], targetAddress));
   }

   public void logTransferEvent48(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[87], targetAddress));
   }

   public void logTransferEvent49(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[137], targetAddress));
   }

   public void logTransferEvent50(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[142], targetAddress));
   }

   public void logTransferEvent51(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[123], targetAddress));
   }

   public void logTransferEvent52(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[179], targetAddress));
   }

   public void logTransferEvent53(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[52], targetAddress));
   }

   public void logTransferEvent(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[145], targetAddress));
   }

   public void logTransferEvent2(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[125], targetAddress));
   }

   public void logTransferEvent3(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[66], targetAddress));
   }

   public void logTransferEvent4(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[74], targetAddress));
   }

   public void logCommandEvent18(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[21], ""));
   }

   public void logTransferEvent5(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[31], targetAddress));
   }

   public void logTransferEvent6(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[99], targetAddress));
   }

   public void logTransferEvent7(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[49], targetAddress));
   }

   public void logTransferEvent8(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[161], targetAddress));
   }

   public void logTransferEvent9(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[25], targetAddress));
   }

   public void logTransferEvent10(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[3], targetAddress));
   }

   public void logTransferEvent11(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[90], targetAddress));
   }

   public void logFormattedEvent(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[32], String.format(stringTable[195], paramId, paramValue)));
   }

   public void logFormattedEvent2(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[135], String.format(stringTable[168], paramId, paramValue)));
   }

   public void logFormattedEvent3(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[107], String.format(stringTable[156], paramId, paramValue)));
   }

   public void logFormattedEvent4(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[63], String.format(stringTable[195], paramId, paramValue)));
   }

   public void logFormattedEvent5(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[127], String.format(stringTable[195], paramId, paramValue)));
   }

   public void logFormattedEvent6(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[14], String.format(stringTable[105], paramId, paramValue)));
   }

   public void logFormattedEvent7(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[102], String.format(stringTable[195], paramId, paramValue)));
   }

   public void logFormattedEvent8(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[152], String.format(stringTable[195], paramId, paramValue)));
   }

   public void logFormattedEvent9(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[79], String.format(stringTable[12], paramId, paramValue)));
   }

   public void logFormattedEvent10(String sessionId, TransportAddress clientAddress, String remoteAddress, String paramId, String paramValue) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[65], String.format(stringTable[100], paramId, paramValue)));
   }

   public void logTransferEvent12(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[53], targetAddress));
   }

   public void logTransferEvent13(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[131], targetAddress));
   }

   public void logTransferEvent14(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[71], targetAddress));
   }

   public void logFormattedEvent11(String sessionId, TransportAddress clientAddress, String remoteAddress, String spaceName, String spaceType) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[36], String.format(stringTable[68], spaceType, spaceName)));
   }

   public void logFormattedEvent12(String sessionId, TransportAddress clientAddress, String remoteAddress, String spaceName, String spaceType) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[190], String.format(stringTable[150], spaceType, spaceName)));
   }

   public void logFormattedEvent(String sessionId, TransportAddress clientAddress, String remoteAddress, String password) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[46], String.format(stringTable[115], password)));
   }

   public void logTransferEvent15(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[35], targetAddress));
   }

   public void logCommandEvent19(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[67], ""));
   }

   public void logCommandEvent20(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[72]));
   }

   public void logCommandEvent21(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[38]));
   }

   public void logCommandEvent22(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[98]));
   }

   public void logCommandEvent23(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[75]));
   }

   public void logTransferEvent16(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[15], targetAddress));
   }

   public void logCommandEvent24(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[141], stringTable[109]));
   }

   public void logCommandEvent25(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[183]));
   }

   public void logCommandEvent26(String sessionId, TransportAddress clientAddress, String remoteAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[54], stringTable[76]));
   }

   public void logTransferEvent54(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[93], targetAddress));
   }

   public void logTransferEvent17(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[40], targetAddress));
   }

   public void logTransferEvent18(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[147], targetAddress));
   }

   public void logTransferEvent19(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[101], targetAddress));
   }

   public void logTransferEvent20(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[7], targetAddress));
   }

   public void logTransferEvent21(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[146], targetAddress));
   }

   public void logForwardEvent2(String sessionId, TransportAddress clientAddress, String remoteAddress, TransportAddress targetAddress, String errorMessage) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[0], String.format(stringTable[23], targetAddress, errorMessage)));
   }

   public void logTransferEvent22(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[91], targetAddress));
   }

   public void logTransferEvent23(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[64], targetAddress));
   }

   public void logTransferEvent24(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[58], targetAddress));
   }

   public void logTransferEvent26(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[48], targetAddress));
   }

   public void logTransferEvent27(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[62], targetAddress));
   }

   public void logTransferEvent28(String sessionId, TransportAddress clientAddress, String remoteAddress, String targetAddress) {
      this.dispatchRecord(this.createRecord(sessionId, clientAddress, remoteAddress, stringTable[158], targetAddress));
   }

   @Override
   protected void actualStart() throws Exception {
      this.logExecutor = Executors.newSingleThreadExecutor();
      this.syslogExecutor = Executors.newSingleThreadExecutor();
      this.extendedLogExecutor = Executors.newSingleThreadExecutor();
      this.cleanUpRegistry.addManagementLogsCleanUp(this.schedule, this::cleanUpExpiredLogs);
      this.logStartup();
   }

   @Override
   protected void actualStop() {
      this.cleanUpRegistry.removeManagementLogsCleanUp();
      this.logExecutor.shutdownNow();
      this.syslogExecutor.shutdownNow();
      this.extendedLogExecutor.shutdownNow();
      this.logShutdown();
   }

   @Override
   protected void actualDispose() {
      this.syslogSink.getAndSet(null).close();
      this.extendedLogSink.getAndSet(null).close();
   }

   private void cleanUpExpiredLogs() {
      Long recordExpirationPeriodMillis = this.logConfiguration.get().getRecordExpirationPeriodMillis();
      if (recordExpirationPeriodMillis == null) {
         return;
      }
      try {
         long expirationTime = Timing.currentTimeMillis() - recordExpirationPeriodMillis;
         this.logStore.get().deleteRecordsBefore(expirationTime);
         this.dispatchRecord(new ManagementLogRecord(null, this.source, Timing.timestamp(), "", 0, "", "", stringTable[165], stringTable[47]));
      } catch (Exception e) {
         this.logWarning(stringTable[144], e);
      }
   }

   private ManagementLogRecord createRecord(String sessionId, TransportAddress clientAddress, String password, String type, String data) {
      return new ManagementLogRecord(null, this.source, Timing.timestamp(), clientAddress != null ? clientAddress.getHost() : "", clientAddress != null ? clientAddress.getPort() : 0, sessionId, password, type, data);
   }

   private void dispatchRecord(ManagementLogRecord record) {
      this.logExecutor.submit(() -> {
         this.dispatchTo(record, this.logStore);
      });
      this.syslogExecutor.submit(() -> {
         this.dispatchTo(record, this.syslogSink);
      });
      this.extendedLogExecutor.submit(() -> {
         this.dispatchTo(record, this.extendedLogSink);
      });
   }

   private void dispatchTo(ManagementLogRecord record, AtomicReference<? extends ManagementLogWriter> logSink) {
      try {
         logSink.get().write(record);
      } catch (Exception e) {
         this.logWarning(String.format(stringTable[126], record), e);
      }

   }

   private void logStartup() {
      if (this.logger.isLoggable(Level.INFO)) {
         this.logger.log(Level.INFO, stringTable[16]);
      }

   }

   private void logShutdown() {
      if (this.logger.isLoggable(Level.INFO)) {
         this.logger.log(Level.INFO, stringTable[4]);
      }

   }

   private void logWarning(String message, Throwable t) {
      if (this.logger.isLoggable(Level.WARNING)) {
         this.logger.log(Level.WARNING, message, t);
      }

   }

   static {
      // decodes the XOR-encoded string table, stored as two parts of length-prefixed chunks
      String[] strings = new String[199];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\u0011';
      int position = -1;
      decoding:
      while (true) {
         int key = 83;
         String chunk = data.substring(++position, position + chunkLength);
         boolean secondPart = false;
         while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 106;
                     break;
                  case 1:
                     mask = 48;
                     break;
                  case 2:
                     mask = 2;
                     break;
                  case 3:
                     mask = 111;
                     break;
                  case 4:
                     mask = 85;
                     break;
                  case 5:
                     mask = 75;
                     break;
                  default:
                     mask = 35;
                     break;
               }
               chars[index] = (char) (chars[index] ^ (key ^ mask));
               index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
               chunkLength = data.charAt(position);
               if (!secondPart) {
                  continue decoding;
               }
            } else if (secondPart) {
               break decoding;
            } else {
               data = "";
               dataLength = data.length();
               chunkLength = '\u001a';
               position = -1;
            }
            key = 97;
            chunk = data.substring(++position, position + chunkLength);
            secondPart = true;
         }
      }
      stringTable = strings;
   }
}
