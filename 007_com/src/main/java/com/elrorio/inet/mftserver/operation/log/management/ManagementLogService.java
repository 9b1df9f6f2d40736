package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeSource;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementLogService extends AbstractService<EventContext> {

	private final String source;
	private final AtomicReference<ManagementLogServiceConfiguration> configuration;
	private final AtomicReference<ManagementLogStore> store;
	private final Time retentionPeriod;
	private final Time cleanupInterval;
	private final AtomicReference<ManagementSyslogServiceConfiguration> syslogConfiguration;
	private final AtomicReference<ManagementLogWriter> syslogWriter;
	private final AtomicReference<ManagementExtendedLogConfiguration> extendedLogConfiguration;
	private final AtomicReference<ManagementLogWriter> extendedLogWriter;
	private final Logger logger;
	private ExecutorService storeExecutor;
	private ExecutorService syslogExecutor;
	private ExecutorService extendedLogExecutor;
	private ScheduledExecutorService scheduler;
	private ScheduledFuture<?> cleanupTask;
	private static final String[] strings;


	public ManagementLogService(String source, ManagementLogServiceConfiguration configuration, ManagementLogStore store, Time retentionPeriod, Time cleanupInterval, ManagementSyslogServiceConfiguration syslogConfiguration, ManagementLogWriter syslogWriter, ManagementExtendedLogConfiguration extendedLogConfiguration, ManagementLogWriter extendedLogWriter) {
		Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
        Parameters.assertNotNull(store);
        this.store = new AtomicReference<>(store);
        Parameters.assertNotNull(retentionPeriod);
        this.retentionPeriod = retentionPeriod;
        Parameters.assertNotNull(cleanupInterval);
        this.cleanupInterval = cleanupInterval;
        Parameters.assertNotNull(syslogConfiguration);
        this.syslogConfiguration = new AtomicReference<>(syslogConfiguration);
        Parameters.assertNotNull(syslogWriter);
        boolean flag = ManagementExtendedLogConfiguration.getFlag();
        this.syslogWriter = new AtomicReference<>(syslogWriter);
        Parameters.assertNotNull(extendedLogConfiguration);
        this.extendedLogConfiguration = new AtomicReference<>(extendedLogConfiguration);
        Parameters.assertNotNull(extendedLogWriter);
        this.extendedLogWriter = new AtomicReference<>(extendedLogWriter);
        logger = Logger.getLogger(strings[193]);
        if(!flag) {
			Parameters.setFlag(!Parameters.getFlag());
		}
	}

	public ManagementLogServiceConfiguration getConfiguration() {
		return configuration.get();
	}

	public void setConfiguration(ManagementLogServiceConfiguration configuration) {
		Parameters.assertNotNull(configuration);
		this.configuration.set(configuration);
		if(isStarted()) {
			cancelExpiration();
			scheduleExpiration();
		}
	}

	public ManagementSyslogServiceConfiguration getSyslogConfiguration() {
		return syslogConfiguration.get();
	}

	public void setSyslogConfiguration(ManagementSyslogServiceConfiguration configuration, ManagementLogWriter writer) {
		Parameters.assertNotNull(configuration);
        syslogConfiguration.set(configuration);
        syslogWriter.getAndSet(writer).close();
	}

	public ManagementExtendedLogConfiguration getExtendedLogConfiguration() {
		return extendedLogConfiguration.get();
	}

	public void setExtendedLogConfiguration(ManagementExtendedLogConfiguration configuration, ManagementLogWriter writer) {
		Parameters.assertNotNull(configuration);
		extendedLogConfiguration.set(configuration);
		extendedLogWriter.getAndSet(writer).close();
	}

	public Page<ManagementLogRecord> readPage(PageRequest request) throws Exception {
		return store.get().readPage(request);
	}

	public InputStream openStream() throws Exception {
		return store.get().openStream();
	}

	public void clear() throws Exception {
		store.get().clear();
	}

	public void start() throws Exception {
		start(null);
	}

	public void logEvent194(TransportAddress address) {
		dispatch(createRecord("", address, "", strings[194], ""));
	}

	public void logEvent15(TransportAddress address) {
		dispatch(createRecord("", address, "", strings[15], ""));
	}

	public void logEvent120(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[120], ""));
	}

	public void logEvent97(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[97], ""));
	}

	public void logEvent154(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[154], ""));
	}

	public void logEvent164Detail36(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[36]));
	}

	public void logEvent100Detail36(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[100], strings[36]));
	}

	public void logEvent135Detail57(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[135], strings[57]));
	}

	public void logEvent162(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[162], ""));
	}

	public void logEvent98(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[98], details));
	}

	public void logEvent134(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[134], details));
	}

	public void logEvent164Detail102(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[102]));
	}

	public void logEvent137(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[137], details));
	}

	public void logEvent155(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[155], details));
	}

	public void logEvent164Detail27(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[27]));
	}

	public void logEvent164Detail156(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[156]));
	}

	public void logEvent164Detail160(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[160]));
	}

	public void logEvent164Detail122(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[122]));
	}

	public void logEvent164Detail172(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[172]));
	}

	public void logEvent164Detail192(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[192]));
	}

	public void logEvent164Detail124(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[124]));
	}

	public void logEvent164Detail128(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[128]));
	}

	public void logEvent164Detail104(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[104]));
	}

	public void logEvent49(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[49], details));
	}

	public void logEvent33(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[33], details));
	}

	public void logEvent136(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[136], details));
	}

	public void logEvent17(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[17], details));
	}

	public void logEvent123(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[123], details));
	}

	public void logEvent22(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[22], details));
	}

	public void logEvent164Detail42(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[42]));
	}

	public void logEvent164Detail126(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[126]));
	}

	public void logEvent148Detail74(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[148], strings[74]));
	}

	public void logEvent164Detail101(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[101]));
	}

	public void logEvent164Detail32(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[32]));
	}

	public void logEvent164Detail88(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[88]));
	}

	public void logEvent164Detail5(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[5]));
	}

	public void logEvent164Detail174(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[174]));
	}

	public void logEvent37Detail28(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[37], strings[28]));
	}

	public void logEvent164Detail25(String context, TransportAddress address) {
		dispatch(createRecord(context, address, "", strings[164], strings[25]));
	}

	public void logEvent26(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[26], details));
	}

	public void logEvent184(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[184], details));
	}

	public void logEvent105(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[105], details));
	}

	public void logEvent175(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[175], details));
	}

	public void logEvent3(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[3], details));
	}

	public void logEvent23(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[23], details));
	}

	public void logEvent121(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[121], details));
	}

	public void logEvent130(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[130], details));
	}

	public void logEvent64(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[64], details));
	}

	public void logEvent95(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[95], details));
	}

	public void logEvent19(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[19], details));
	}

	public void logEvent125(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[125], details));
	}

	public void logEvent50(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[50], details));
	}

	public void logEvent13(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[13], details));
	}

	public void logEvent163(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[163], details));
	}

	public void logEvent53(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[53], details));
	}

	public void logEvent80(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[80], details));
	}

	public void logEvent39(String context, TransportAddress address, String details) {
		dispatch(createRecord(context, address, "", strings[39], details));
	}

	public void logEvent113(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[113], ""));
	}

	public void logEvent78(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[78], ""));
	}

	public void logEvent93(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[93], ""));
	}

	public void logEvent139(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[139], ""));
	}

	public void logEvent161(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[161], ""));
	}

	public void logEvent170(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[170], ""));
	}

	public void logEvent86(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[86], ""));
	}

	public void logEvent67(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[67], ""));
	}

	public void logEvent117(String context, TransportAddress address, String subject, String firstText, int firstNumber, String secondText, int secondNumber, String lastText, CloseSessionSelector selector) {
		dispatch(createRecord(context, address, subject, strings[117], String.format(strings[185], selector,
			firstText != null ? firstText : "", firstNumber != 0 ? Integer.valueOf(firstNumber) : "",
			secondText != null ? secondText : "", secondNumber != 0 ? Integer.valueOf(secondNumber) : "",
			lastText != null ? lastText : "")));
	}

	public void logEvent29(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[29], details));
	}

	public void logEvent11(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[11], details));
	}

	public void logEvent110(String context, TransportAddress address, String subject, String status, TransportAddress remoteAddress) {
		dispatch(createRecord(context, address, subject, strings[110], !strings[76].equals(status) && !strings[176].equals(status) && !strings[83].equals(status)?String.format(strings[195],
			status, remoteAddress.getHost(), Integer.valueOf(remoteAddress.getPort())
		):status));
	}

	public void logEvent149(String context, TransportAddress address, String subject, String status, TransportAddress remoteAddress) {
		dispatch(createRecord(context, address, subject, strings[149], !strings[146].equals(status) && !strings[176].equals(status) && !strings[83].equals(status)?String.format(strings[21],
			status, remoteAddress.getHost(), Integer.valueOf(remoteAddress.getPort())
		):status));
	}

	public void logEvent1(String context, TransportAddress address, String subject, String status, TransportAddress remoteAddress) {
		dispatch(createRecord(context, address, subject, strings[1], !strings[146].equals(status) && !strings[176].equals(status) && !strings[83].equals(status)?String.format(strings[21],
			status, remoteAddress.getHost(), Integer.valueOf(remoteAddress.getPort())
		):status));
	}

	public void logEvent164Detail141(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[141]));
	}

	public void logEvent164Detail90(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[90]));
	}

	public void logEvent164Detail59(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[59]));
	}

	public void logEvent164Detail99(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[99]));
	}

	public void logEvent164Detail71(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[71]));
	}

	public void logEvent164Detail190(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[190]));
	}

	public void logEvent164Detail168(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[168]));
	}

	public void logEvent2(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[2], details));
	}

	public void logEvent177(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[177], details));
	}

	public void logEvent52(String subject, String details) {
		dispatch(new ManagementLogRecord(null, source, TimeSource.currentTimeMillis(), "", 0, "", subject, strings[52], details));
	}

	public void logEvent41(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[41], details));
	}

	public void logEvent164Detail85(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[85]));
	}

	public void logEvent164Detail30(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[30]));
	}

	public void logEvent127(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[127], details));
	}

	public void logEvent143(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[143], details));
	}

	public void logEvent167(String subject, String details, String context, TransportAddress address) {
		dispatch(createRecord(context, address, subject, strings[167], details));
	}

	public void logEvent47(String subject, String details) {
		dispatch(new ManagementLogRecord(null, source, TimeSource.currentTimeMillis(), "", 0, "", subject, strings[47], details));
	}

	public void logEvent158(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[158], details));
	}

	public void logEvent164Detail62(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[62]));
	}

	public void logEvent164Detail51(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[51]));
	}

	public void logEvent103(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[103], details));
	}

	public void logEvent118(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[118], ""));
	}

	public void logEvent54(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[54], details));
	}

	public void logEvent115(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[115], details));
	}

	public void logEvent198(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[198], details));
	}

	public void logEvent10(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[10], ""));
	}

	public void logEvent187(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[187], ""));
	}

	public void logEvent164Detail171(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[171]));
	}

	public void logEvent164Detail61(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[61]));
	}

	public void logEvent164Detail8(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[8]));
	}

	public void logEvent164Detail152(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[152]));
	}

	public void logEvent188(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[188], details));
	}

	public void logEvent66(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[66], details));
	}

	public void logEvent196(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[196], details));
	}

	public void logEvent91(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[91], details));
	}

	public void logEvent151(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[151], details));
	}

	public void logEvent107(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[107], details));
	}

	public void logEvent48(String context, TransportAddress address, String subject, TransportAddress target, String details) {
		dispatch(createRecord(context, address, subject, strings[48], String.format(strings[31],
			target, details
		)));
	}

	public void logEvent60(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[60], details));
	}

	public void logEvent173(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[173], details));
	}

	public void logEvent0(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[0], details));
	}

	public void logEvent96(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[96], details));
	}

	public void logEvent131(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[131], details));
	}

	public void logEvent165(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[165], details));
	}

	public void logEvent65(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[65], details));
	}

	public void logEvent145(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[145], details));
	}

	public void logEvent179(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[179], details));
	}

	public void logEvent82(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[82], details));
	}

	public void logEvent35(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[35], details));
	}

	public void logEvent87(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[87], details));
	}

	public void logEvent77(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[77], ""));
	}

	public void logEvent75(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[75], details));
	}

	public void logEvent197(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[197], details));
	}

	public void logEvent178(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[178], details));
	}

	public void logEvent183(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[183], details));
	}

	public void logEvent43(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[43], details));
	}

	public void logEvent89(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[89], details));
	}

	public void logEvent159(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[159], details));
	}

	public void logEvent140(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[140], String.format(strings[45],
			first, second
		)));
	}

	public void logEvent119(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[119], String.format(strings[138],
			first, second
		)));
	}

	public void logEvent94(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[94], String.format(strings[45],
			first, second
		)));
	}

	public void logEvent63(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[63], String.format(strings[45],
			first, second
		)));
	}

	public void logEvent182(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[182], String.format(strings[72],
			first, second
		)));
	}

	public void logEvent108(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[108], String.format(strings[81],
			first, second
		)));
	}

	public void logEvent12(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[12], String.format(strings[45],
			first, second
		)));
	}

	public void logEvent133(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[133], String.format(strings[45],
			first, second
		)));
	}

	public void logEvent14(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[14], String.format(strings[92],
			first, second
		)));
	}

	public void logEvent24(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[24], String.format(strings[169],
			first, second
		)));
	}

	public void logEvent132(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[132], details));
	}

	public void logEvent7(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[7], details));
	}

	public void logEvent55(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[55], details));
	}

	public void logEvent44(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[44], String.format(strings[70],
			second, first
		)));
	}

	public void logEvent114(String context, TransportAddress address, String subject, String first, String second) {
		dispatch(createRecord(context, address, subject, strings[114], String.format(strings[109],
			second, first
		)));
	}

	public void logEvent34(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[34], String.format(strings[84],
			details
		)));
	}

	public void logEvent56(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[56], details));
	}

	public void logEvent79(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[79], ""));
	}

	public void logEvent164Detail129(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[129]));
	}

	public void logEvent164Detail111(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[111]));
	}

	public void logEvent73Detail144(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[73], strings[144]));
	}

	public void logEvent164Detail9(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[9]));
	}

	public void logEvent147(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[147], details));
	}

	public void logEvent189Detail150(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[189], strings[150]));
	}

	public void logEvent164Detail186(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[186]));
	}

	public void logEvent164Detail6(String context, TransportAddress address, String subject) {
		dispatch(createRecord(context, address, subject, strings[164], strings[6]));
	}

	public void logEvent153(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[153], details));
	}

	public void logEvent16(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[16], details));
	}

	public void logEvent191(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[191], details));
	}

	public void logEvent166(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[166], details));
	}

	public void logEvent106(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[106], details));
	}

	public void logEvent69(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[69], details));
	}

	public void logEvent40(String context, TransportAddress address, String subject, TransportAddress target, String details) {
		dispatch(createRecord(context, address, subject, strings[40], String.format(strings[181],
			target, details
		)));
	}

	public void logEvent142(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[142], details));
	}

	public void logEvent20(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[20], details));
	}

	public void logEvent38(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[38], details));
	}

	public void logEvent116(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[116], details));
	}

	public void logEvent18(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[18], details));
	}

	public void logEvent157(String context, TransportAddress address, String subject, String details) {
		dispatch(createRecord(context, address, subject, strings[157], details));
	}

	@Override
	protected void actualStart() throws Exception {
		storeExecutor = Executors.newSingleThreadExecutor();
        syslogExecutor = Executors.newSingleThreadExecutor();
        extendedLogExecutor = Executors.newSingleThreadExecutor();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduleExpiration();
        logStart();
	}

	@Override
	protected void actualStop() {
		cancelExpiration();
        scheduler.shutdownNow();
        storeExecutor.shutdownNow();
        syslogExecutor.shutdownNow();
        extendedLogExecutor.shutdownNow();
        logStop();
	}

	@Override
	protected void actualDispose() {
		syslogWriter.getAndSet(null).close();
        extendedLogWriter.getAndSet(null).close();
	}

	private void scheduleExpiration() {
		if(configuration.get().getRecordExpirationPeriodMillis() != null) {
			long initialDelay = Math.max(TimeSource.startOfDayMillis() + retentionPeriod.toMillis() - TimeSource.currentTimeMillis(), 0L);
			cleanupTask = scheduler.scheduleWithFixedDelay(this::expireRecords, initialDelay, cleanupInterval.toMillis(), TimeUnit.MILLISECONDS);
		}
	}

	private void cancelExpiration() {
		if(cleanupTask != null) {
			cleanupTask.cancel(false);
		}
	}

	private void expireRecords() {
		Long expirationPeriod = configuration.get().getRecordExpirationPeriodMillis();
        if(expirationPeriod == null)
         {
            return;
        }
        try
        {
			long cutoff = TimeSource.startOfDayMillis() - expirationPeriod;
        	store.get().truncate(cutoff);
            ManagementLogRecord record = new ManagementLogRecord(null, source, TimeSource.currentTimeMillis(), "", 0, "", "", strings[68], strings[4]);
            dispatch(record);
        }
        catch(Exception exception)
        {
            logWarning(strings[46], exception);
        }
	}

	private ManagementLogRecord createRecord(String context, TransportAddress address, String subject, String type, String details) {
		return new ManagementLogRecord(null, source, TimeSource.currentTimeMillis(), address != null?address.getHost():"", address != null?address.getPort():0, context, subject, type, details);
	}

	private void dispatch(ManagementLogRecord record) {
		storeExecutor.submit(() -> {
			write(record, store);
		});
		syslogExecutor.submit(() -> {
			write(record, syslogWriter);
		});
		extendedLogExecutor.submit(() -> {
			write(record, extendedLogWriter);
		});
	}

	private void write(ManagementLogRecord record, AtomicReference<? extends ManagementLogWriter> writerReference) {
		try {
			writerReference.get().write(record);
		} catch(Exception exception) {
			logWarning(String.format(strings[180], record), exception);
		}
	}

	private void logStart() {
		if(logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, strings[58]);
		}
	}

	private void logStop() {
		if(logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, strings[112]);
		}
	}

	private void logWarning(String message, Throwable throwable) {
		if(logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, message, throwable);
		}
	}

	static {
		String[] decoded = new String[199];
		int index = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\r';
		int offset = -1;
		outer: while (true) {
			int key = 46;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int seed = key;
				int state;
				if (charCount <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int seedCopy = seed;
						limit = limitCopy;
						if (limitCopy <= position) {
							String value = new String(buffer).intern();
							int limitValue = limit;
							switch (currentMode) {
								case 0:
									decoded[index++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[index++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue outer;
									}
									data = "";
									dataLength = ""
											.length();
									chunkLength = '\u0011';
									offset = -1;
									break;
							}
							key = 82;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						state = 0;
						continue;
					}
					int seedValue = seed;
					char[] target = buffer;
					int targetIndex = position;
					while (true) {
						char[] targetChars = target;
						int charIndex = targetIndex;
						int mask = seedValue;
						char original = target[targetIndex];
						int salt;
						switch (position % 7) {
							case 0:
								salt = 34;
								break;
							case 1:
								salt = 118;
								break;
							case 2:
								salt = 62;
								break;
							case 3:
								salt = 6;
								break;
							case 4:
								salt = 22;
								break;
							case 5:
								salt = 96;
								break;
							default:
								salt = 4;
								break;
						}
						targetChars[charIndex] = (char) (original ^ (mask ^ salt));
						position++;
						if (seed != 0) {
							state = 1;
							break;
						}
						seedValue = seed;
						target = buffer;
						targetIndex = seed;
					}
				}
			}
		}
	}

}
