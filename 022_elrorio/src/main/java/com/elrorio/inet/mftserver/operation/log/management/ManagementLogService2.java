package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementLogService2 extends AbstractService<EventBus> {

    private final ManagementLogService store;
    private final Time initialDelay;
    private final Time period;
    private final Logger logger;
    private ManagementLogServiceConfiguration configuration;
    private Timer timer;

    public ManagementLogService2(ManagementLogServiceConfiguration configuration,
                                 ManagementLogService store, Time initialDelay, Time period) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        this.logger = Logger.getLogger(strings[53]);
    }

    public ManagementLogServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementLogServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    public Page<ManagementLogRecord> getRecords(PageRequest request) throws Exception {
        return store.getPage(request);
    }

    public InputStream exportRecords() throws Exception {
        return store.exportStream();
    }

    public void clear() throws Exception {
        store.clear();
    }

    public void startService() throws Exception {
        start(null);
    }

    public void logAddressEventA(TransportAddress address) {
        storeRecord(newRecord("", address, "", strings[29], ""));
    }

    public void logAddressEventB(TransportAddress address) {
        storeRecord(newRecord("", address, "", strings[61], ""));
    }

    public void logStringAddressEventA(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[170], ""));
    }

    public void logStringAddressEventB(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[130], ""));
    }

    public void logStringAddressEventC(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[3], ""));
    }

    public void logStringAddressEventD(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[78]));
    }

    public void logStringAddressEventE(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[141], ""));
    }

    public void logNamedAddressEventA(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[74], userId));
    }

    public void logNamedAddressEventB(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[43], userId));
    }

    public void logStringAddressEventF(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[154], strings[59]));
    }

    public void logNamedAddressEventC(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[155], userId));
    }

    public void logNamedAddressEventD(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[102], userId));
    }

    public void logStringAddressEventG(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[25]));
    }

    public void logStringAddressEventH(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[54]));
    }

    public void logStringAddressEventI(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[119]));
    }

    public void logStringAddressEventJ(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[151]));
    }

    public void logStringAddressEventK(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[144]));
    }

    public void logStringAddressEventL(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[47]));
    }

    public void logNamedAddressEventE(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[27], userId));
    }

    public void logNamedAddressEventF(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[134], userId));
    }

    public void logNamedAddressEventG(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[174], userId));
    }

    public void logNamedAddressEventH(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[0], userId));
    }

    public void logNamedAddressEventI(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[77], userId));
    }

    public void logNamedAddressEventJ(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[96], userId));
    }

    public void logStringAddressEventM(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[117]));
    }

    public void logStringAddressEventN(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[40]));
    }

    public void logStringAddressEventO(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[160], strings[68]));
    }

    public void logStringAddressEventP(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[45]));
    }

    public void logStringAddressEventQ(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[133]));
    }

    public void logStringAddressEventR(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[152]));
    }

    public void logStringAddressEventS(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[12]));
    }

    public void logStringAddressEventT(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[50], strings[132]));
    }

    public void logStringAddressEventU(String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, "", strings[14], strings[140]));
    }

    public void logNamedAddressEventK(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[75], userId));
    }

    public void logNamedAddressEventL(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[51], userId));
    }

    public void logNamedAddressEventM(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[20], userId));
    }

    public void logNamedAddressEventN(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[83], userId));
    }

    public void logNamedAddressEventO(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[49], userId));
    }

    public void logNamedAddressEventP(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[163], userId));
    }

    public void logNamedAddressEventQ(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[109], userId));
    }

    public void logNamedAddressEventR(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[37], userId));
    }

    public void logNamedAddressEventS(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[92], userId));
    }

    public void logNamedAddressEventT(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[112], userId));
    }

    public void logNamedAddressEventU(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[80], userId));
    }

    public void logNamedAddressEventV(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[2], userId));
    }

    public void logNamedAddressEventW(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[33], userId));
    }

    public void logNamedAddressEventX(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[120], userId));
    }

    public void logNamedAddressEventY(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[95], userId));
    }

    public void logNamedAddressEventZ(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[71], userId));
    }

    public void logNamedAddressEventAA(String userId, String path, TransportAddress address) {
        storeRecord(newRecord(path, address, "", strings[41], userId));
    }

    public void logSessionAddressEventB(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[19], ""));
    }

    public void logSessionAddressEventC(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[124], ""));
    }

    public void logSessionAddressEventD(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[121], ""));
    }

    public void logSessionAddressEventE(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[44], ""));
    }

    public void logSessionAddressEventF(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[88], ""));
    }

    public void logSessionAddressEventG(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[164], ""));
    }

    public void logSessionAddressEventH(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[118], ""));
    }

    public void logSelectorEvent(String sessionId, String userId, int timeBeforeReset, String ipAddrPatterns, int inactivityLimit, String authMethod, CloseSessionSelector selector, String id, TransportAddress address) {
        Parameters[] parameters;
        parameters = ManagementLogServiceConfiguration.getParameters();
        ManagementLogRecord record = newRecord(id, address, sessionId, strings[113], String.format(strings[99],
                selector,
                userId != null ? userId : "",
                timeBeforeReset != 0 ? timeBeforeReset : "",
                ipAddrPatterns != null ? ipAddrPatterns : "",
                inactivityLimit != 0 ? inactivityLimit : "",
                authMethod != null ? authMethod : ""));
        storeRecord(record);
        if (parameters == null) {
            Parameters.setFlags(new int[4]);
        }

    }

    public void logStringsAddressEventA(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[153], userId));
    }

    public void logStringsAddressEventB(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[142], userId));
    }

    public void logTargetEventA(String path, String userId, TransportAddress proxyAddress, String sessionId, TransportAddress targetAddress) {
        storeRecord(newRecord(sessionId, targetAddress, path, strings[157],
                strings[139].equals(userId) || strings[166].equals(userId) || strings[21].equals(userId)
                        ? userId
                        : String.format(strings[31],
                        userId,
                        proxyAddress.getHost(),
                        proxyAddress.getPort())));
    }

    public void logTargetEventB(String path, String userId, TransportAddress proxyAddress, String sessionId, TransportAddress targetAddress) {
        storeRecord(newRecord(sessionId, targetAddress, path, strings[180],
                strings[139].equals(userId) || strings[166].equals(userId) || strings[21].equals(userId)
                        ? userId
                        : String.format(strings[31],
                        userId,
                        proxyAddress.getHost(),
                        proxyAddress.getPort())));
    }

    public void logTargetEventC(String path, String userId, TransportAddress addr, String sessionId, TransportAddress targetAddress) {
        storeRecord(newRecord(sessionId, targetAddress, path, strings[135],
                strings[91].equals(userId) || strings[166].equals(userId) || strings[21].equals(userId)
                        ? userId
                        : String.format(strings[169],
                        userId,
                        addr.getHost(),
                        addr.getPort())));
    }

    public void logSessionAddressEventI(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[52]));
    }

    public void logSessionAddressEventJ(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[66]));
    }

    public void logSessionAddressEventK(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[79]));
    }

    public void logSessionAddressEventL(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[136]));
    }

    public void logSessionAddressEventM(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[165]));
    }

    public void logSessionAddressEventN(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[16]));
    }

    public void logSessionAddressEventO(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[114]));
    }

    public void logStringsAddressEventC(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[9], userId));
    }

    public void logStringsAddressEventD(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[168], userId));
    }

    public void logRecord(String userId, String path) {
        storeRecord(new ManagementLogRecord(null,
                Clock.now(),
                "",
                0,
                "",
                userId,
                strings[65],
                path));
    }

    public void logStringsAddressEventE(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[143], userId));
    }

    public void logSessionAddressEventP(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[46]));
    }

    public void logSessionAddressEventQ(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[72]));
    }

    public void logStringsAddressEventF(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[32], userId));
    }

    public void logStringsAddressEventG(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[127], userId));
    }

    public void logStringsAddressEventH(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[87], userId));
    }

    public void logRecordB(String userId, String path) {
        storeRecord(new ManagementLogRecord(null,
                Clock.now(),
                "",
                0,
                "", userId,
                strings[167],
                path));
    }

    public void logStringsAddressEventI(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[39], userId));
    }

    public void logSessionAddressEventR(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[173]));
    }

    public void logSessionAddressEventS(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[108]));
    }

    public void logStringsAddressEventJ(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[56], userId));
    }

    public void logAddressEventT(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[85], ""));
    }

    public void logStringsAddressEventK(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[128], userId));
    }

    public void logStringsAddressEventL(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[86], userId));
    }

    public void logStringsAddressEventM(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[62], userId));
    }

    public void logAddressEventU(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[171], ""));
    }

    public void logAddressEventV(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[81], ""));
    }

    public void logSessionAddressEventW(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[147]));
    }

    public void logSessionAddressEventX(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[5]));
    }

    public void logSessionAddressEventY(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[58]));
    }

    public void logStringsAddressEventN(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[137], userId));
    }

    public void logStringsAddressEventO(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[115], userId));
    }

    public void logStringsAddressEventP(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[172], userId));
    }

    public void logStringsAddressEventQ(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[89], userId));
    }

    public void logStringsAddressEventR(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[116], userId));
    }

    public void logStringsAddressEventS(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[110], userId));
    }

    public void logStringsAddressEventT(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[63], userId));
    }

    public void logStringsAddressEventU(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[23], userId));
    }

    public void logStringsAddressEventV(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[6], userId));
    }

    public void logStringsAddressEventW(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[84], userId));
    }

    public void logStringsAddressEventX(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[18], userId));
    }

    public void logStringsAddressEventY(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[100], userId));
    }

    public void logStringsAddressEventZ(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[11], userId));

    }

    public void logStringsAddressEventAA(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[122], userId));
    }

    public void logStringsAddressEventBB(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[149], userId));
    }

    public void logStringsAddressEventCC(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[148], userId));
    }

    public void logStringsAddressEventDD(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[67], userId));
    }

    public void logStringsAddressEventEE(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[38], userId));
    }

    public void logStringsAddressEventFF(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[179], userId));
    }

    public void logStringsAddressEventGG(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[131], userId));
    }

    public void logStringsAddressEventHH(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[15], userId));
    }

    public void logStringsAddressEventII(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[64], userId));
    }

    public void logStringsAddressEventJJ(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[176], userId));
    }

    public void logFormattedEventA(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[93], String.format(strings[111], userId, sessionId)));
    }

    public void logFormattedEventB(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[35], String.format(strings[76], userId, sessionId)));
    }

    public void logFormattedEventC(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[17], String.format(strings[111], userId, sessionId)));
    }

    public void logFormattedEventD(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[69], String.format(strings[111], userId, sessionId)));
    }

    public void logFormattedEventE(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[145], String.format(strings[111], userId, sessionId)));
    }

    public void logFormattedEventF(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[82], String.format(strings[10], userId, sessionId)));
    }

    public void logFormattedEventG(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[28], String.format(strings[146], userId, sessionId)));
    }

    public void logFormattedEventH(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[156], String.format(strings[111], userId, sessionId)));
    }

    public void logFormattedEventI(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[101], String.format(strings[13], userId, sessionId)));
    }

    public void logFormattedEventJ(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[26], String.format(strings[42], userId, sessionId)));
    }

    public void logStringsAddressEventKK(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[57], userId));
    }

    public void logStringsAddressEventLL(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[8], userId));
    }

    public void logStringsAddressEventMM(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[158], userId));
    }

    public void logFormattedEventK(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[97], String.format(strings[90], sessionId, userId)));
    }

    public void logFormattedEventL(String path, String userId, String sessionId, String template, TransportAddress address) {
        storeRecord(newRecord(template, address, path, strings[150], String.format(strings[94], sessionId, userId)));
    }

    public void logStringsAddressEventNN(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[30], String.format(strings[103], userId)));
    }

    public void logStringsAddressEventOO(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[48], userId));
    }

    public void logAddressEventZ(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[129], ""));
    }

    public void logAddressEventAA(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[106]));
    }

    public void logAddressEventAB(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[126]));
    }

    public void logAddressEventAC(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[34]));
    }

    public void logAddressEventAD(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[55]));
    }

    public void logAddressEventAE(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[98], strings[4]));
    }

    public void logAddressEventAF(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[1]));
    }

    public void logAddressEventAG(String sessionId, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[50], strings[178]));
    }

    public void logStringsAddressEventPP(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[22], userId));
    }

    public void logStringsAddressEventQQ(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[104], userId));
    }

    public void logStringsAddressEventRR(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[123], userId));
    }

    public void logAddressFormatEvent(String path, TransportAddress address1, String userId, String sessionId,
                                      TransportAddress address2) {
        storeRecord(newRecord(sessionId, address2, path, strings[125], String.format(strings[162], address1, userId)));
    }

    public void logStringsAddressEventSS(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[175], userId));
    }

    public void logStringsAddressEventTT(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[36], userId));
    }

    public void logStringsAddressEventUU(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[177], userId));
    }

    public void logStringsAddressEventVV(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[60], userId));
    }

    public void logStringsAddressEventWW(String path, String userId, String sessionId, TransportAddress address) {
        storeRecord(newRecord(sessionId, address, path, strings[105], userId));
    }

    public void logClassEvent(String sessionId, Class clazz, String userId, TransportAddress address) {
        storeRecord(newRecord(userId, address, sessionId, strings[107], clazz.getSimpleName()));
    }

    @Override
    protected void actualStart() throws Exception {
        scheduleExpiry();
        logStartup();
    }

    @Override
    protected void actualStop() {
        cancelExpiry();
        logShutdown();
    }

    private void scheduleExpiry() {
        cancelExpiry();
        if (configuration.getRecordExpirationPeriodMillis() != null) {
            timer = new Timer(strings[73], true);
            timer.schedule(new ExpirationTimerTask(this), expiryDelay(), period.toMillis());
        }
    }

    private void cancelExpiry() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    final void expireRecords() {
        Long period = configuration.getRecordExpirationPeriodMillis();
        if (period != null) {
            try {
                long expirationTime = Clock.startOfToday() - period;
                store.purgeExpired(expirationTime);
                store.addRecord(new ManagementLogRecord(null,
                        Clock.now(),
                        "",
                        0,
                        "",
                        "",
                        strings[24],
                        strings[161]));
            } catch (Exception e) {
                logWarning(strings[138], e);
            }
        }
    }

    private Date expiryDelay() {
        return new Date(Clock.startOfToday() + initialDelay.toMillis());
    }

    private ManagementLogRecord newRecord(String message, TransportAddress source, String user, String category,
                                          String parameter) {
        return new ManagementLogRecord(null,
                Clock.now(),
                source != null ? source.getHost() : "",
                source != null ? source.getPort() : 0,
                message,
                user,
                category,
                parameter);
    }

    private void storeRecord(ManagementLogRecord record) {
        try {
            store.addRecord(record);
        } catch (Exception e) {
            logWarning(String.format(strings[7], record), e);
        }
    }

    private void logStartup() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[70]);
        }
    }

    private void logShutdown() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[159]);
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static final String[] strings;

    static {
        // Decodes the string table: two length-prefixed blobs, each chunk XOR-ed with a rotating key
        String[] decoded = new String[181];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 10;
        int position = -1;
        int salt = 10;
        boolean secondBlob = false;
        while (true) {
            position++;
            String chunk = blob.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u0011';
            position = -1;
            salt = 39;
            secondBlob = true;
        }
        strings = decoded;
    }
}
