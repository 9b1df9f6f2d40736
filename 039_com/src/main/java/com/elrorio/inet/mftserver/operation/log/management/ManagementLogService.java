package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.audit.syslog.Facility;
import com.elrorio.inet.mft.subsystems.audit.syslog.Severity;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogClient;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Records management events to a record store and, when enabled, to a syslog server.
 * Records older than the configured expiration period are purged periodically.
 */
public class ManagementLogService extends AbstractService<EventContext> {

    private final ManagementLogRecordStore store;
    private final Time startDelay;
    private final Time expiryInterval;
    private final AtomicReference<SyslogClient> syslogClient;
    private final Logger logger;
    private ManagementLogServiceConfiguration configuration;
    private ManagementSyslogServiceConfiguration syslogConfiguration;
    private Timer expiryTimer;
    
    public ManagementLogService(ManagementLogServiceConfiguration configuration, ManagementLogRecordStore store,
            Time startDelay, Time expiryInterval, ManagementSyslogServiceConfiguration syslogConfiguration) {
        
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        
        Parameters.assertNotNull(store);
        this.store = store;
        
        Parameters.assertNotNull(startDelay);
        this.startDelay = startDelay;

        Parameters.assertNotNull(expiryInterval);
        this.expiryInterval = expiryInterval;

        Parameters.assertNotNull(syslogConfiguration);
        this.syslogConfiguration = syslogConfiguration;
        
        this.syslogClient = new AtomicReference<>();
        this.logger = Logger.getLogger(strings[145]);
    }

    public ManagementLogServiceConfiguration getConfiguration() {
        return configuration;
    }
    
    /**
     * Sets the configuration.
     *
     * @param configuration configuration values to set
     */
    public void setConfiguration(ManagementLogServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public void setSyslogConfiguration(ManagementSyslogServiceConfiguration syslogConfiguration) throws Exception {
        Parameters.assertNotNull(syslogConfiguration);
        this.syslogConfiguration = syslogConfiguration;
        
        stopSyslog();
        startSyslog();
    }

    public Page<ManagementLogRecord> getPage(PageRequest request) throws Exception {
        return store.fetchPage(request);
    }

    public InputStream exportLog() throws Exception {
        return store.export();
    }
    
    public void clearLog() throws Exception {
        store.clear();
    }
    
    /**
     * Starts the service.
     *
     * @throws Exception if the service fails to start
     */
    public void startService() throws Exception {
        start(null);
    }

	public void logEvent21(TransportAddress remoteAddr) {
		publishRecord(createRecord("", remoteAddr, "", strings[21], ""));
	}

	public void logEvent70(TransportAddress remoteAddr) {
		publishRecord(createRecord("", remoteAddr, "", strings[70], ""));
	}

	public void logEvent126(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[126], ""));
	}

	public void logEvent179(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[179], ""));
	}

	public void logEvent114(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[114], ""));
	}

	public void logEvent155Detail96(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[96]));
	}

	public void logEvent156Detail122(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[156], strings[122]));
	}

	public void logEvent127(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[127], ""));
	}

	public void logEvent157(String username, String operationPath, TransportAddress remoteAddr) {
		publishRecord(createRecord(operationPath, remoteAddr, "", strings[157], username));
	}

	public void logEvent108(String username, String operationPath, TransportAddress remoteAddr) {
		publishRecord(createRecord(operationPath, remoteAddr, "", strings[108], username));
	}

	public void logEvent155Detail90(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[90]));
	}

	public void logEvent82(String username, String operationPath, TransportAddress remoteAddr) {
		publishRecord(createRecord(operationPath, remoteAddr, "", strings[82], username));
	}

	public void logEvent166(String username, String operationPath, TransportAddress remoteAddr) {
		publishRecord(createRecord(operationPath, remoteAddr, "", strings[166], username));
	}

	public void logEvent155Detail94(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[94]));
	}

	public void logEvent155Detail176(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[176]));
	}

	public void logEvent155Detail58(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "" , strings[155], strings[58]));
	}
	
	public void logEvent155Detail123(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "" , strings[155], strings[123]));
	}
	
	public void logEvent155Detail38(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "" , strings[155], strings[38]));
	}

	public void logEvent141Detail88(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "" , strings[141], strings[88]));
	}

	public void logEvent18(String event, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, "", strings[18], event));
	}

	public void logEvent48(String event, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, "", strings[48], event));
	}
	
	public void logEvent9(String event, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, "", strings[9], event));
	}
	
	public void logEvent10(String event, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, "", strings[10], event));
	}
	
	public void logEvent109(String event, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, "", strings[109], event));
	}
	
	public void logEvent112(String event, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, "", strings[112], event));
	}
	
	public void logEvent155Detail26(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[26]));
	}
	
	public void logEvent155Detail22(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[22]));
	}
	
	public void logEvent181Detail174(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[181], strings[174]));
	}
	
	public void logEvent155Detail101(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[101]));
	}
	
	public void logEvent155Detail30(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[30]));
	}
	
	public void logEvent155Detail86(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[86]));
	}

	public void logEvent155Detail121(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[121]));
	}
	
	public void logEvent155Detail77(String username, TransportAddress remoteAddr) {
		publishRecord(createRecord(username, remoteAddr, "", strings[155], strings[77]));
	}
	
	public void logEvent81Detail103(String callerLabel, TransportAddress remoteAddr) {
		publishRecord(createRecord(callerLabel, remoteAddr, "", strings[81], strings[103]));
	}

	public void logEvent42(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[42], port));
	}

	public void logEvent63(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[63], port));
	}
	
	public void logEvent43(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[43], port));
	}
	
	public void logEvent87(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[87], port));
	}
	
	public void logEvent140(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[140], port));
	}
	
	public void logEvent107(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[107], port));
	}
	
	public void logEvent71(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[71], port));
	}
	
	public void logEvent17(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[17], port));
	}
	
	public void logEvent78(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[78], port));
	}
	
	public void logEvent14(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[14], port));
	}
	
	public void logEvent50(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[50], port));
	}
	
	public void logEvent138(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[138], port));
	}
	
	public void logEvent23(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[23], port));
	}
	
	public void logEvent84(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[84], port));
	}
	
	public void logEvent13(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[13], port));
	}
	
	public void logEvent7(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[7], port));
	}
	
	public void logEvent113(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, "", strings[113], port));
	}
	
	public void logEvent47(String port, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, port, strings[47], ""));
	}
	
	public void logEvent4(String port, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, port, strings[4], ""));
	}
	
	public void logEvent139(String port, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, port, strings[139], ""));
	}
	
	public void logEvent31(String port, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, port, strings[31], ""));
	}
	
	public void logEvent149(String port, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, port, strings[149], ""));
	}
	
	public void logEvent153(String port, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, port, strings[153], ""));
	}
	
	public void logEvent128(String port, String adapter, TransportAddress remoteAddr) {
		publishRecord(createRecord(adapter, remoteAddr, port, strings[128], ""));
	}
	
	public void logEvent106(String port, String cipher, int keySize, String protocol, int timeout, String interfaceName, CloseSessionSelector closeNetworkSessions, String callerLabel, TransportAddress remoteAddr) {
		String[] logs = ManagementLogServiceConfiguration.getFlags();
		publishRecord(createRecord(callerLabel, remoteAddr, port, strings[106], String.format(strings[130], 
		closeNetworkSessions, cipher != null ? cipher : "", keySize !=0 ? keySize : "", 
		protocol != null ? protocol : "", timeout != 0 ? timeout : "", interfaceName != null ? interfaceName : "")));
		
		if(logs != null) {
			Parameters.setFlags(new int[1]);
		}
	}
	
	public void logEvent74(String port, String homeDir, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[74], homeDir));
	}
	
	public void logEvent54(String port, String homeDir, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[54], homeDir));
	}
	
	public void logEvent117(String errorCategory, String errorCode, TransportAddress remoteAddr,
			String alias, TransportAddress remoteAddrAlias) {
		publishRecord(createRecord(alias, remoteAddrAlias, errorCategory, strings[117], 
		!strings[180].equals(errorCode) && !strings[91].equals(errorCode) && !strings[146].equals(errorCode) 
		? String.format(strings[33], errorCode, remoteAddr.getHost(), remoteAddr.getPort()) : errorCode));
	}
	
	public void logEvent110(String errorCategory, String errorCode , TransportAddress remoteAddr,
			String alias, TransportAddress remoteAddrAlias) {
		publishRecord(createRecord(alias, remoteAddrAlias, errorCategory, strings[110], 
		!strings[52].equals(errorCode) && !strings[98].equals(errorCode) && !strings[12].equals(errorCode) 
		? String.format(strings[92], errorCode, remoteAddr.getHost(), remoteAddr.getPort()) : errorCode));
	}
	
	public void logEvent99(String errorCategory, String errorCode, TransportAddress remoteAddr, 
			String alias, TransportAddress remoteAddrAlias) {
		publishRecord(createRecord(alias, remoteAddrAlias, errorCategory, strings[99], 
		!strings[52].equals(errorCode) && !strings[98].equals(errorCode) && !strings[12].equals(errorCode) 
		? String.format(strings[92], errorCode, remoteAddr.getHost(), remoteAddr.getPort()) : errorCode));
	}
	
	public void logEvent155Detail89(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[89]));
	}
	
	public void logEvent155Detail137(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[137]));
	}
	
	public void logEvent155Detail98(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[98]));
	}
	
	public void logEvent155Detail160(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[160]));
	}
	
	public void logEvent155Detail16(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[16]));
	}
	
	public void logEvent155Detail125(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[125]));
	}
	
	public void logEvent155Detail12(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[12]));
	}
	
	public void logEvent8(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[8], interfaceName));
	}
	
	public void logEvent65(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[65], interfaceName));
	}
	
	public void logEvent34(String port, String sessionId) {
		publishRecord(new ManagementLogRecord(null, Clock.now(), "", 0, "", port, strings[34], sessionId));
	}
	
	public void logEvent39(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[39], interfaceName));
	}
	
	public void logEvent155Detail147(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[147]));
	}
	
	public void logEvent155Detail111(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[111]));
	}
	
	public void logEvent115(String port, String scheduleName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[115], scheduleName));
	}
	
	public void logEvent36(String port, String scheduleName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[36], scheduleName));
	}
	
	public void logEvent169(String port, String scheduleName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[169], scheduleName));
	}
	
	public void logEvent167(String port, String sessionType) {
		publishRecord(new ManagementLogRecord(null, Clock.now(), "", 0, "", port, strings[167], sessionType));
	}
	
	public void logEvent62(String port, String resourceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[62], resourceName));
	}
	
	public void logEvent155Detail32(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[32]));
	}
	
	public void logEvent155Detail27(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[27]));
	}
	
	public void logEvent73(String port, String resourceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[73], resourceName));
	}
	
	public void logEvent3(String port, String resourceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(resourceName, remoteAddr, port, strings[3], ""));
	}
	
	public void logEvent104(String port, String resourceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[104], resourceName));
	}
	
	public void logEvent79(String port, String resourceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[79], resourceName));
	}
	
	public void logEvent5(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[5], interfaceName));
	}
	
	public void logEvent75(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[75], ""));
	}
	
	public void logEvent29(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[29], ""));
	}
	
	public void logEvent155Detail154(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[154]));
	}
	
	public void logEvent155Detail170(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[170]));
	}
	
	public void logEvent155Detail162(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[162]));
	}
	
	public void logEvent25(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[25], interfaceName));
	}
	
	public void logEvent132(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[132], interfaceName));
	}
	
	public void logEvent11(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[11], interfaceName));
	}
	
	public void logEvent97(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[97], interfaceName));
	}
	
	public void logEvent116(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[116], interfaceName));
	}
	
	public void logEvent57(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[57], interfaceName));
	}
	
	public void logEvent67(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[67], interfaceName));
	}
	
	public void logEvent37(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[37], interfaceName));
	}
	
	public void logEvent183(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[183], interfaceName));
	}
	
	public void logEvent143(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[143], interfaceName));
	}
	
	public void logEvent61(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[61], interfaceName));
	}
	
	public void logEvent119(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[119], interfaceName));
	}
	
	public void logEvent41(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[41], interfaceName));
	}
	
	public void logEvent168(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[168], interfaceName));
	}
	
	public void logEvent15(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[15], interfaceName));
	}
	
	public void logEvent177(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[177], interfaceName));
	}
	
	public void logEvent173(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[173], interfaceName));
	}
	
	public void logEvent60(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[60], interfaceName));
	}
	
	public void logEvent161(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[161], interfaceName));
	}
	
	public void logEvent55(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[55], interfaceName));
	}
	
	public void logEvent172(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[172], interfaceName));
	}
	
	public void logEvent102(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[102], interfaceName));
	}
	
	public void logEvent51(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[51], interfaceName));
	}
	
	public void logEvent80(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[80], String.format(strings[53], interfaceName, user)));
	}
	
	public void logEvent85(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[85], String.format(strings[66], interfaceName, user)));
	}
	
	public void logEvent178(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[178], String.format(strings[53], interfaceName, user)));
	}
	
	public void logEvent0(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[0], String.format(strings[53], interfaceName, user)));
	}
	
	public void logEvent159(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[159], String.format(strings[53], interfaceName, user)));
	}
	
	public void logEvent2(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[2], String.format(strings[100], interfaceName, user)));
	}
	
	public void logEvent93(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[93], String.format(strings[129], interfaceName, user)));
	}
	
	public void logEvent28(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[28], String.format(strings[53], interfaceName, user)));
	}
	
	public void logEvent175(String port, String idleTimeout, String type, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[175], String.format(strings[83], idleTimeout, type)));
	}
	
	public void logEvent171(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[171], String.format(strings[134], interfaceName, user)));
	}
	
	public void logEvent76(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[76], interfaceName));
	}
	
	public void logEvent19(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[19], interfaceName));
	}
	
	public void logEvent64(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[64], interfaceName));
	}
	
	public void logEvent44(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[44], String.format(strings[35], user, interfaceName)));
	}
	
	public void logEvent40(String port, String interfaceName, String user, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[40], String.format(strings[56], user, interfaceName)));
	}
	
	public void logEvent150(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[150], String.format(strings[144], interfaceName)));
	}
	
	public void logEvent105(String port, String interfaceName, String requestId, TransportAddress remoteAddr) {
		publishRecord(createRecord(requestId, remoteAddr, port, strings[105], interfaceName));
	}
	
	public void logEvent135(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[135], ""));
	}
	
	public void logEvent155Detail152(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[152]));
	}
	
	public void logEvent155Detail142(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[142]));
	}
	
	public void logEvent155Detail163(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[163]));
	}
	
	public void logEvent155Detail151(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[151]));
	}
	
	public void logEvent131Detail6(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[131], strings[6]));
	}
	
	public void logEvent155Detail24(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[24]));
	}
	
	public void logEvent155Detail148(String port, String interfaceName, TransportAddress remoteAddr) {
		publishRecord(createRecord(interfaceName, remoteAddr, port, strings[155], strings[148]));
	}
	
	public void logEvent69(String port, String policyOption, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[69], policyOption));
	}
	
	public void logEvent20(String port, String interfaceName, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[20], interfaceName));
	}
	
	public void logEvent49(String port, String user, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[49], user));
	}
	
	public void logEvent1(String port, TransportAddress remoteAddr, String user, String policyOption, TransportAddress address) {
		publishRecord(createRecord(policyOption, address, port, strings[1], String.format(strings[68], remoteAddr, user)));
	}
	
	public void logEvent158(String port, String user, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[158], user));
	}
	
	public void logEvent164(String port, String user, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[164], user));
	}
	
	public void logEvent165(String port, String user, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[165], user));
	}
	
	public void logEvent95(String port, String user, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[95], user));
	}
	
	public void logEvent182(String port, String user, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[182], user));
	}
	
	public void logEvent118(String port, Class<?> user, String ipValue, TransportAddress remoteAddr) {
		publishRecord(createRecord(ipValue, remoteAddr, port, strings[118], user.getSimpleName()));
	}
	
    @Override
    protected void actualStart() throws Exception {
        startSyslog();
        startExpiryTimer();
        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        stopExpiryTimer();
        stopSyslog();
        logServiceStopped();
    }

    private void startSyslog() throws Exception {
        try {
        	if (syslogConfiguration.isEnabled()) {
                String host = syslogConfiguration.getHost();
                int port = syslogConfiguration.getPort();
                syslogClient.set(SyslogClient.open(host, port));
            }
        } catch(Exception e) {
            throw unwrapException(e);
        }
    }

    private void stopSyslog() {
        SyslogClient client = syslogClient.getAndSet(null);
        if (client != null) {
            client.close();
        }
    }
    
    private void startExpiryTimer() {
        stopExpiryTimer();
        if (configuration.getRecordExpirationPeriodMillis() == null) {
            return;
        }
        expiryTimer = new Timer(strings[133], true);
        expiryTimer.schedule(new ManagementLogTask(this), expiryStartDate(), expiryInterval.toMillis());
    }
    
    private void stopExpiryTimer() {
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }
    
    final void purgeExpiredRecords() {
        Long expirationMillis = configuration.getRecordExpirationPeriodMillis();
        if (expirationMillis == null) {
            return;
        }
        try {
            long startOfDay = Clock.startOfDay();
            long expirationDate = startOfDay - expirationMillis;
            store.purge(expirationDate);
            store.save(new ManagementLogRecord(null, Clock.now(), "", 0, "", "", strings[136], strings[59]));
        } catch (Exception e) {
            logWarning(strings[120], e);
        }
    }
    
    private Date expiryStartDate() {
        return new Date(Clock.startOfDay() + startDelay.toMillis());
    }
   
    private ManagementLogRecord createRecord(String callerLabel, TransportAddress remoteAddr,
            String operationPath, String eventFunction, String actionText) {

        return new ManagementLogRecord(null,
                Clock.now(),
                remoteAddr != null ? remoteAddr.getHost() : "",
                remoteAddr != null ? remoteAddr.getPort() : 0,
                callerLabel,
                operationPath,
                eventFunction,
                actionText);
    }

    /**
     * Saves the given entry to the store and then sends the entry to the configured
     * syslog server, if one is connected.
     *
     * @param record entry to save
     */
    private void publishRecord(ManagementLogRecord record) {
        storeRecord(record);
        sendToSyslog(record);
    }
    
    private void storeRecord(ManagementLogRecord record) {
        try {
            store.save(record);
        } catch (Exception e) {
            logWarning(String.format(strings[45], record), e);
        }
    }
     
    private void sendToSyslog(ManagementLogRecord record) {
        SyslogClient client = syslogClient.get();
        if (client == null) {
            return;
        }
        try {
            String message = record.toString();
            Facility facilityCode = Facility.forCode(syslogConfiguration.getFacilityCode());
            Severity priority = Severity.Info;
            String processName = syslogConfiguration.getProcessName();
            client.send(facilityCode, priority, message, processName);
        } catch (Exception e) {
            logWarning(String.format(strings[72], record), e);
        }
    }
    
    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[46]);
        }
    }
    
    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[124]);
        }
    }
    
    private static final String[] strings;
    // Decodes the string table: two encoded blobs of length-prefixed chunks, each with its own key.
    static {
    	String[] decoded = new String[184];
    	int count = 0;
    	String blob = "";
    	int blobLength = blob.length();
    	char chunkLength = '+';
    	int pos = -1;
    	int key = 3;
    	boolean secondBlob = false;
    	while (true) {
    		pos++;
    		char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
    		int j = 0;
    		do {
    			int mask;
    			switch (j % 7) {
    			case 0:
    				mask = 14;
    				break;
    			case 1:
    				mask = 18;
    				break;
    			case 2:
    				mask = 29;
    				break;
    			case 3:
    				mask = 18;
    				break;
    			case 4:
    				mask = 78;
    				break;
    			case 5:
    				mask = 46;
    				break;
    			default:
    				mask = 2;
    				break;
    			}
    			chars[j] = (char) (chars[j] ^ (key ^ mask));
    			j++;
    		} while (j < chars.length);
    		decoded[count++] = new String(chars).intern();
    		pos += chunkLength;
    		if (pos < blobLength) {
    			chunkLength = blob.charAt(pos);
    			continue;
    		}
    		if (secondBlob) {
    			break;
    		}
    		blob = "";
    		blobLength = blob.length();
    		chunkLength = '\u0011';
    		pos = -1;
    		key = 56;
    		secondBlob = true;
    	}
    	strings = decoded;
    }

    private static final Exception unwrapException(Exception e) {
        return e;
    }
    
    private void logWarning(String msg, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, error);
        }
    }
}
