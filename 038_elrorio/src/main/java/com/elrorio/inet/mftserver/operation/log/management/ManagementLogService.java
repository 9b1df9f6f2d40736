package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.audit.syslog.Facility;
import com.elrorio.inet.mft.subsystems.audit.syslog.Severity;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogSender;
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

public class ManagementLogService extends AbstractService<EventContext> {

    private final ManagementLogStore store;
    private final Time startDelay;
    private final Time period;
    private final AtomicReference<SyslogSender> syslogClient;
    private final Logger logger;
    private ManagementLogServiceConfiguration logConfiguration;
    private ManagementSyslogServiceConfiguration syslogConfiguration;
    private final String sourceName;

    private Timer expiryTimer;
    private static final String[] STRINGS;

    // Decodes the string table used for record kinds, details and log messages.
    static {
        String[] decoded = new String[198];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u001b';
        int offset = -1;
        outer: while (true) {
            int seed = 98;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int currentSeed = seed;
                int hasMore;
                if (charCount <= 1) {
                    hasMore = 0;
                } else {
                    hasMore = 1;
                }
                while (true) {
                    if (hasMore != 0) {
                        int limit = remaining;
                        char[] bufferCopy = buffer;
                        int seedCopy = currentSeed;
                        remaining = limit;
                        if (limit <= charIndex) {
                            String text = new String(buffer).intern();
                            int remainingCopy = remaining;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    partLength = '\u000e';
                                    offset = -1;
                                    break;
                            }
                            seed = 51;
                            offset++;
                            part = packed.substring(offset, offset + partLength);
                            mode = 0;
                            break;
                        }
                        hasMore = 0;
                        continue;
                    }
                    int keySeed = currentSeed;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] targetChars = target;
                        int at = targetIndex;
                        int seedValue = keySeed;
                        char c = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 48;
                                break;
                            case 1:
                                mask = 108;
                                break;
                            case 2:
                                mask = 97;
                                break;
                            case 3:
                                mask = 76;
                                break;
                            case 4:
                                mask = 17;
                                break;
                            case 5:
                                mask = 66;
                                break;
                            default:
                                mask = 41;
                                break;
                        }
                        targetChars[at] = (char) (c ^ (seedValue ^ mask));
                        charIndex++;
                        if (currentSeed != 0) {
                            hasMore = 1;
                            break;
                        }
                        keySeed = currentSeed;
                        target = buffer;
                        targetIndex = currentSeed;
                    }
                }
            }
        }
    }

    public ManagementLogService(ManagementLogServiceConfiguration logConfiguration, ManagementLogStore store, Time startDelay, Time period, ManagementSyslogServiceConfiguration syslogConfiguration, String sourceName) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(startDelay);
        this.startDelay = startDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        Parameters.assertNotNull(syslogConfiguration);
        this.syslogConfiguration = syslogConfiguration;
        Parameters.assertNotNull(sourceName);
        this.sourceName = sourceName;

        syslogClient = new AtomicReference<SyslogSender>();
        logger = Logger.getLogger(STRINGS[134]);
    }

    public ManagementLogServiceConfiguration getLogConfiguration() {
        return logConfiguration;
    }

    public void setLogConfiguration(ManagementLogServiceConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
    }

    public void setSyslogConfiguration(ManagementSyslogServiceConfiguration syslogConfiguration) {
        Parameters.assertNotNull(syslogConfiguration);
        this.syslogConfiguration = syslogConfiguration;
    }

    public Page<ManagementLogRecord> fetchPage(PageRequest request) throws Exception {
        return store.getPage(request);
    }

    public InputStream exportLog() throws Exception {
        return store.exportRecords();
    }

    public void clearLog() throws Exception {
        store.clear();
    }

    public void startService() throws Exception {
        start(null);
    }

    public void logAddressEvent(TransportAddress remoteAddress) {
        logRecord(createRecord("", remoteAddress, "", STRINGS[195], ""));
    }

    public void logAddressNotice(TransportAddress remoteAddress) {
        logRecord(createRecord("", remoteAddress, "", STRINGS[118], ""));
    }

    public void logNamedEvent(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[8], ""));
    }

    public void logNamedNotice(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[46], ""));
    }

    public void logNamedAlert(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[95], ""));
    }

    public void logNamedWarning(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[186]));
    }

    public void logNamedError(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[88], STRINGS[59]));
    }

    public void logNamedInfo(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[176], ""));
    }

    public void logNamedEventDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[177], detail));
    }

    public void logNamedNoticeDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[124], detail));
    }

    public void logNamedDebug(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[77]));
    }

    public void logNamedAlertDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[24], detail));
    }

    public void logNamedWarningDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[197], detail));
    }

    public void logNamedFailure(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[69]));
    }

    public void logNamedSuccess(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[84]));
    }

    public void logNamedDenial(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[33]));
    }

    public void logNamedTimeout(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[36]));
    }

    public void logNamedReject(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[188]));
    }

    public void logNamedAbort(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[86]));
    }

    public void logNamedRetry(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[6]));
    }

    public void logNamedLockout(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[143]));
    }

    public void logNamedExpiry(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[49]));
    }

    public void logNamedErrorDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[140], detail));
    }

    public void logNamedInfoDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[161], detail));
    }

    public void logNamedDebugDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[85], detail));
    }

    public void logNamedFailureDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[11], detail));
    }

    public void logNamedSuccessDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[98], detail));
    }

    public void logNamedDenialDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[99], detail));
    }

    public void logNamedQuota(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[120]));
    }

    public void logNamedRevoke(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[90]));
    }

    public void logNamedSuspend(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[125], STRINGS[17]));
    }

    public void logNamedResume(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[179]));
    }

    public void logNamedRenew(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[172]));
    }

    public void logNamedUpdate(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[173]));
    }

    public void logNamedCreate(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[108]));
    }

    public void logNamedDelete(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[167], STRINGS[47]));
    }

    public void logNamedRename(String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[147], STRINGS[50]));
    }

    public void logNamedTimeoutDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[25], detail));
    }

    public void logNamedRejectDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[154], detail));
    }

    public void logNamedAbortDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[191], detail));
    }

    public void logNamedRetryDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[3], detail));
    }

    public void logNamedLockoutDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[105], detail));
    }

    public void logNamedExpiryDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[67], detail));
    }

    public void logNamedQuotaDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[39], detail));
    }

    public void logNamedRevokeDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[21], detail));
    }

    public void logNamedSuspendDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[73], detail));
    }

    public void logNamedResumeDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[168], detail));
    }

    public void logNamedRenewDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[133], detail));
    }

    public void logNamedUpdateDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[43], detail));
    }

    public void logNamedCreateDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[194], detail));
    }

    public void logNamedDeleteDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[51], detail));
    }

    public void logNamedRenameDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[112], detail));
    }

    public void logNamedMoveDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[91], detail));
    }

    public void logNamedCopyDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[70], detail));
    }

    public void logNamedLinkDetail(String sessionId, TransportAddress remoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, "", STRINGS[10], detail));
    }

    public void logNamedSessionDetail(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[96], ""));
    }

    public void logNamedLoginDetail(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[130], ""));
    }

    public void logNamedLogoutDetail(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[190], ""));
    }

    public void logNamedAuthDetail(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[128], ""));
    }

    public void logNamedAccessDetail(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[189], ""));
    }

    public void logNamedGrantDetail(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[42], ""));
    }

    public void logNamedPolicyDetail(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[157], ""));
    }

    public void logNamedAuditDetail(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[31], ""));
    }

    public void logSessionClosed(String sessionId, TransportAddress remoteAddress, String user, String authUser, int authUserId, String authPath, int authPathId, String authPathAccess, CloseSessionSelector selector) {
        ManagementSyslogServiceConfiguration.getFlowState();
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[153], String.format(STRINGS[89], selector, authUser != null ? authUser : "", authUserId != 0 ? authUserId : "", authPath != null ? authPath : "", authPathId != 0 ? authPathId : "", authPathAccess != null ? authPathAccess : "")));
        if (Parameters.getFlowState() == 0) {
            ManagementSyslogServiceConfiguration.setFlowState(new Parameters[4]);
        }
    }

    public void logNamedValueEvent(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[38], detail));
    }

    public void logNamedValueNotice(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[62], detail));
    }

    public void logRemoteEvent(String sessionId, TransportAddress remoteAddress, String user, String command, TransportAddress connectAddress) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[29], !STRINGS[28].equals(command) && !STRINGS[87].equals(command) && !STRINGS[160].equals(command) ? String.format(STRINGS[97], command, connectAddress.getHost(), connectAddress.getPort()) : command));
    }

    public void logRemoteNotice(String sessionId, TransportAddress remoteAddress, String user, String command, TransportAddress connectAddress) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[123], !STRINGS[149].equals(command) && !STRINGS[68].equals(command) && !STRINGS[148].equals(command) ? String.format(STRINGS[182], command, connectAddress.getHost(), connectAddress.getPort()) : command));
    }

    public void logRemoteAlert(String sessionId, TransportAddress remoteAddress, String user, String command, TransportAddress connectAddress) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[163], !STRINGS[28].equals(command) && !STRINGS[87].equals(command) && !STRINGS[160].equals(command) ? String.format(STRINGS[97], command, connectAddress.getHost(), connectAddress.getPort()) : command));
    }

    public void logNamedKindK(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[74]));
    }

    public void logNamedKindL(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[18]));
    }

    public void logNamedKindM(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[87]));
    }

    public void logNamedKindN(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[113]));
    }

    public void logNamedKindO(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[53]));
    }

    public void logNamedKindP(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[115]));
    }

    public void logNamedKindQ(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[160]));
    }

    public void logNamedValueAlert(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[75], detail));
    }

    public void logNamedValueWarning(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[180], detail));
    }

    public void logTextEvent(String user, String detail) {
        logRecord(new ManagementLogRecord(null, sourceName, Clock.timestamp(), "", 0, "", user, STRINGS[145], detail));
    }

    public void logNamedValueError(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[122], detail));
    }

    public void logNamedKindR(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[138]));
    }

    public void logNamedKindS(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[0]));
    }

    public void logNamedValueInfo(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[54], detail));
    }

    public void logNamedValueDebug(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[32], detail));
    }

    public void logTextRemote(String user, String detail, String sessionId, TransportAddress remoteAddress) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[9], detail));
    }

    public void logTextNotice(String user, String detail) {
        logRecord(new ManagementLogRecord(null, sourceName, Clock.timestamp(), "", 0, "", user, STRINGS[78], detail));
    }

    public void logNamedValueFailure(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[111], detail));
    }

    public void logNamedKindT(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[150]));
    }

    public void logNamedKindU(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[60]));
    }

    public void logNamedValueSuccess(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[4], detail));
    }

    public void logNamedKindV(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[1], ""));
    }

    public void logNamedValueDenial(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[183], detail));
    }

    public void logNamedValueTimeout(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[166], detail));
    }

    public void logNamedValueReject(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[155], detail));
    }

    public void logNamedKindW(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[193], ""));
    }

    public void logNamedKindX(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[144], ""));
    }

    public void logNamedKindY(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[117]));
    }

    public void logNamedKindZ(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[110]));
    }

    public void logNamedKindAa(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[56]));
    }

    public void logNamedValueAbort(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[114], detail));
    }

    public void logNamedValueRetry(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[41], detail));
    }

    public void logNamedValueLockout(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[81], detail));
    }

    public void logNamedValueExpiry(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[48], detail));
    }

    public void logNamedValueQuota(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[22], detail));
    }

    public void logNamedValueRevoke(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[92], detail));
    }

    public void logRemoteValueEvent(String sessionId, TransportAddress remoteAddress, String user, TransportAddress authRemoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[151], String.format(STRINGS[80], authRemoteAddress, detail)));
    }

    public void logNamedValueSuspend(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[165], detail));
    }

    public void logNamedValueResume(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[132], detail));
    }

    public void logNamedValueRenew(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[171], detail));
    }

    public void logNamedValueUpdate(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[63], detail));
    }

    public void logNamedValueCreate(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[16], detail));
    }

    public void logNamedValueDelete(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[20], detail));
    }

    public void logNamedValueRename(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[7], detail));
    }

    public void logNamedValueMove(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[19], detail));
    }

    public void logNamedValueCopy(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[158], detail));
    }

    public void logNamedValueLink(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[58], detail));
    }

    public void logNamedValueSession(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[181], detail));
    }

    public void logNamedValueLogin(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[170], detail));
    }

    public void logNamedKindAb(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[184], ""));
    }

    public void logNamedValueLogout(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[121], detail));
    }

    public void logNamedValueAuth(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[137], detail));
    }

    public void logNamedValueAccess(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[26], detail));
    }

    public void logNamedValueGrant(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[101], detail));
    }

    public void logNamedValuePolicy(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[127], detail));
    }

    public void logNamedValueAudit(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[169], detail));
    }

    public void logNamedValueKindK(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[72], detail));
    }

    public void logFormattedEvent(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[178], String.format(STRINGS[175], string1, string2)));
    }

    public void logFormattedNotice(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[142], String.format(STRINGS[164], string1, string2)));
    }

    public void logFormattedAlert(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[27], String.format(STRINGS[175], string1, string2)));
    }

    public void logFormattedWarning(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[94], String.format(STRINGS[146], string1, string2)));
    }

    public void logFormattedError(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[141], String.format(STRINGS[175], string1, string2)));
    }

    public void logFormattedInfo(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[64], String.format(STRINGS[106], string1, string2)));
    }

    public void logFormattedDebug(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[61], String.format(STRINGS[175], string1, string2)));
    }

    public void logFormattedFailure(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[102], String.format(STRINGS[175], string1, string2)));
    }

    public void logFormattedSuccess(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[162], String.format(STRINGS[126], string1, string2)));
    }

    public void logFormattedDenial(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[65], String.format(STRINGS[104], string1, string2)));
    }

    public void logNamedValueOther(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[187], detail));
    }

    public void logNamedValueM(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[34], detail));
    }

    public void logNamedValueN(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[136], detail));
    }

    public void logFormattedReversed(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[83], String.format(STRINGS[196], string2, string1)));
    }

    public void logFormattedReversedAlt(String sessionId, TransportAddress remoteAddress, String user, String string1, String string2) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[82], String.format(STRINGS[159], string2, string1)));
    }

    public void logFormattedSingle(String sessionId, TransportAddress remoteAddress, String user, String string) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[129], String.format(STRINGS[37], string)));
    }

    public void logNamedValueOtherAlt(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[139], detail));
    }

    public void logNamedKindAc(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[79], ""));
    }

    public void logNamedKindAd(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[103]));
    }

    public void logNamedKindAe(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[12]));
    }

    public void logNamedKindAf(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[13]));
    }

    public void logNamedKindAg(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[15]));
    }

    public void logNamedValueQ(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[109], detail));
    }

    public void logNamedKindAh(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[30], STRINGS[71]));
    }

    public void logNamedKindAi(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[55], STRINGS[66]));
    }

    public void logNamedKindAj(String sessionId, TransportAddress remoteAddress, String user) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[167], STRINGS[23]));
    }

    public void logNamedValueR(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[135], detail));
    }

    public void logNamedValueS(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[100], detail));
    }

    public void logNamedValueT(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[14], detail));
    }

    public void logNamedValueU(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[174], detail));
    }

    public void logNamedValueV(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[45], detail));
    }

    public void logNamedValueW(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[93], detail));
    }

    public void logRemoteValueNotice(String sessionId, TransportAddress remoteAddress, String user, TransportAddress authRemoteAddress, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[35], String.format(STRINGS[107], authRemoteAddress, detail)));
    }

    public void logNamedValueX(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[192], detail));
    }

    public void logNamedValueY(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[2], detail));
    }

    public void logNamedValueZ(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[44], detail));
    }

    public void logNamedValueAa(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[5], detail));
    }

    public void logNamedValueAb(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[156], detail));
    }

    public void logNamedValueAc(String sessionId, TransportAddress remoteAddress, String user, String detail) {
        logRecord(createRecord(sessionId, remoteAddress, user, STRINGS[52], detail));
    }

    public void openSyslog() throws Exception {
        try {
            if (syslogConfiguration.isEnabled()) {
                syslogClient.set(SyslogSender.open(syslogConfiguration.getHost(), syslogConfiguration.getPort()));
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    public void closeSyslog() {
        SyslogSender syslog = syslogClient.getAndSet(null);
        if (syslog != null) {
            syslog.close();
        }
    }

    @Override
    protected void actualStart() throws Exception {
        openSyslog();
        scheduleExpiry();
        logServiceStarted();
    }

    @Override
    protected void actualStop() {
        cancelExpiry();
        closeSyslog();
        logServiceStopped();
    }

    private void scheduleExpiry() {
        cancelExpiry();

        if (logConfiguration.getRecordExpirationPeriodMillis() != null) {
            expiryTimer = new Timer(STRINGS[40], true);
            expiryTimer.schedule(new ExpiryTask(this), nextRunTime(), period.toMillis());
        }
    }

    private void cancelExpiry() {
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }

    final void purgeExpiredRecords() {
        Long recordExpirationPeriodMillis = logConfiguration.getRecordExpirationPeriodMillis();

        try {
            if (recordExpirationPeriodMillis == null) return;

            store.removeRecordsBefore(Clock.currentTimeMillis() - recordExpirationPeriodMillis);
            store.addRecord(new ManagementLogRecord(null, sourceName, Clock.timestamp(), "", 0, "", "", STRINGS[119], STRINGS[131]));
        } catch (Exception e) {
            logError(STRINGS[76], e);
        }
    }

    private Date nextRunTime() {
        return new Date(Clock.currentTimeMillis() + startDelay.toMillis());
    }

    private ManagementLogRecord createRecord(String sessionId, TransportAddress remoteAddress, String user, String level, String detail) {
        return new ManagementLogRecord(null, sourceName, Clock.timestamp(), remoteAddress != null ? remoteAddress.getHost() : "", remoteAddress != null ? remoteAddress.getPort() : 0, sessionId, user, level, detail);
    }

    private void logRecord(ManagementLogRecord record) {
        writeRecordToStore(record);
        sendRecordToSyslog(record);
    }

    private void writeRecordToStore(ManagementLogRecord record) {
        try { store.addRecord(record); } catch (Exception e) { logError(String.format(STRINGS[152], record), e); }
    }

    private void sendRecordToSyslog(ManagementLogRecord record) {
        try {
            SyslogSender syslog = syslogClient.get();
            if (syslog == null) return;

            String message = record.toString();
            syslog.send(Facility.forCode(syslogConfiguration.getFacilityCode()), Severity.Info, message, syslogConfiguration.getProcessName());
        } catch (Exception e) {
            logError(String.format(STRINGS[116], record), e);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[57]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[185]);
        }
    }

    private void logError(String message, Throwable error) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, error);
        }
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

}
