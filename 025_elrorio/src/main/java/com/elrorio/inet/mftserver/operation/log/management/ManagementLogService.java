package com.elrorio.inet.mftserver.operation.log.management;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogFacility;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogSender;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogSeverity;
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

    private final ManagementLogStore logStore;
    private final Time initialDelay;
    private final Time period;
    private final AtomicReference<SyslogSender> syslogClient;
    private final Logger logger;

    private ManagementLogServiceConfiguration logConfiguration;
    private ManagementSyslogServiceConfiguration syslogConfiguration;
    private final String serverName;
    private Timer expiryTimer;
    private static int counter;
    private static final String[] STRINGS;

    // Decodes the message table used for log entries.
    static {
        String[] decoded = new String[191];
        int index = 0;
        setCounter(123);
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\r';
        int offset = -1;
        outer:
        while (true) {
            int key = 41;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                int checkEnd;
                if (chars.length <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (chars.length <= position) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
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
                                    chunkLength = '\u0007';
                                    offset = -1;
                                    break;
                            }
                            key = 95;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    char[] buffer = chars;
                    int bufferIndex = position;
                    while (true) {
                        char current = buffer[bufferIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 53;
                                break;
                            case 1:
                                mask = 18;
                                break;
                            case 2:
                                mask = 56;
                                break;
                            case 3:
                                mask = 69;
                                break;
                            case 4:
                                mask = 7;
                                break;
                            case 5:
                                mask = 10;
                                break;
                            default:
                                mask = 70;
                                break;
                        }
                        buffer[bufferIndex] = (char) (current ^ (key ^ mask));
                        position++;
                        if (key != 0) {
                            checkEnd = 1;
                            break;
                        }
                        buffer = chars;
                        bufferIndex = key;
                    }
                }
            }
        }
    }

    public ManagementLogService(ManagementLogServiceConfiguration logConfiguration, ManagementLogStore logStore, Time initialDelay, Time period, ManagementSyslogServiceConfiguration syslogConfiguration, String serverName) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
        Parameters.assertNotNull(logStore);
        this.logStore = logStore;
        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;
        Parameters.assertNotNull(period);
        this.period = period;
        Parameters.assertNotNull(syslogConfiguration);
        this.syslogConfiguration = syslogConfiguration;
        Parameters.assertNotNull(serverName);
        this.serverName = serverName;
        syslogClient = new AtomicReference<SyslogSender>();
        logger = Logger.getLogger(STRINGS[125]);
    }

    public ManagementLogServiceConfiguration getLogConfiguration() {
        return logConfiguration;
    }

    public void setLogConfiguration(ManagementLogServiceConfiguration logConfiguration) {
        Parameters.assertNotNull(logConfiguration);
        this.logConfiguration = logConfiguration;
    }

    public void setSyslogConfiguration(ManagementSyslogServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        syslogConfiguration = configuration;
    }

    public Page<ManagementLogRecord> getPage(PageRequest pageRequest) throws Exception {
        return logStore.page(pageRequest);
    }

    public InputStream exportRecords() throws Exception {
        return logStore.export();
    }

    public void clearRecords() throws Exception {
        logStore.clear();
    }

    public void startService() throws Exception {
        start(null);
    }

    public void logAddressEvent(TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord("", clientAddress, "", STRINGS[21], "");
        publishRecord(record);
    }

    public void logAddressNotice(TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord("", clientAddress, "", STRINGS[34], "");
        publishRecord(record);
    }

    public void logTargetEvent(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[112], "");
        publishRecord(record);
    }

    public void logTargetNotice(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[107], "");
        publishRecord(record);
    }

    public void logTargetWarning(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[140], "");
        publishRecord(record);
    }

    public void logTargetError(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[148]);
        publishRecord(record);
    }

    public void logTargetFailure(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[67], STRINGS[106]);
        publishRecord(record);
    }

    public void logTargetDenied(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[160], "");
        publishRecord(record);
    }

    public void logUserEvent(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[175], authenticationDetails);
        publishRecord(record);
    }

    public void logUserNotice(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[32], authenticationDetails);
        publishRecord(record);
    }

    public void logTargetSkipped(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[165]);
        publishRecord(record);
    }

    public void logUserWarning(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[3], authenticationDetails);
        publishRecord(record);
    }

    public void logUserError(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[23], authenticationDetails);
        publishRecord(record);
    }

    public void logTargetRejected(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[63]);
        publishRecord(record);
    }

    public void logTargetTimeout(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[134]);
        publishRecord(record);
    }

    public void logTargetClosed(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[91]);
        publishRecord(record);
    }

    public void logTargetOpened(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[190]);
        publishRecord(record);
    }

    public void logTargetChanged(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[137]);
        publishRecord(record);
    }

    public void logTargetCreated(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[114]);
        publishRecord(record);
    }

    public void logUserErrorTarget(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[65], authenticationDetails);
        publishRecord(record);
    }

    public void logUserDenied(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[86], authenticationDetails);
        publishRecord(record);
    }

    public void logUserSkipped(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[47], authenticationDetails);
        publishRecord(record);
    }

    public void logUserAccepted(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[81], authenticationDetails);
        publishRecord(record);
    }

    public void logUserRejected(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[138], authenticationDetails);
        publishRecord(record);
    }

    public void logUserTimeout(String authenticationDetails, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[87], authenticationDetails);
        publishRecord(record);
    }

    public void logTargetRenamed(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[173]);
        publishRecord(record);
    }

    public void logTargetDeleted(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[93]);
        publishRecord(record);
    }

    public void logTargetMoved(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[69], STRINGS[172]);
        publishRecord(record);
    }

    public void logTargetCopied(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[171]);
        publishRecord(record);
    }

    public void logTargetListed(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[26]);
        publishRecord(record);
    }

    public void logTargetRead(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[7]);
        publishRecord(record);
    }

    public void logTargetWritten(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[31]);
        publishRecord(record);
    }

    public void logTargetLocked(String targetName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(targetName, clientAddress, "", STRINGS[135], STRINGS[152]);
        publishRecord(record);
    }

    public void logUserLocked(String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[89], STRINGS[130]);
        publishRecord(record);
    }

    public void logUserEntry45(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[45], description);
        publishRecord(record);
    }

    public void logUserEntry115(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[115], description);
        publishRecord(record);
    }

    public void logUserEntry164(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[164], description);
        publishRecord(record);
    }

    public void logUserEntry61(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[61], description);
        publishRecord(record);
    }

    public void logUserEntry52(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[52], description);
        publishRecord(record);
    }

    public void logUserEntry83(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[83], description);
        publishRecord(record);
    }

    public void logUserEntry167(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[167], description);
        publishRecord(record);
    }

    public void logUserEntry122(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[122], description);
        publishRecord(record);
    }

    public void logUserEntry60(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[60], description);
        publishRecord(record);
    }

    public void logUserEntry149(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[149], description);
        publishRecord(record);
    }

    public void logUserEntry169(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[169], description);
        publishRecord(record);
    }

    public void logUserEntry143(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[143], description);
        publishRecord(record);
    }

    public void logUserEntry108(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[108], description);
        publishRecord(record);
    }

    public void logUserEntry153(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[153], description);
        publishRecord(record);
    }

    public void logUserEntry36(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[36], description);
        publishRecord(record);
    }

    public void logUserEntry124(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[124], description);
        publishRecord(record);
    }

    public void logUserEntry25(String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, "", STRINGS[25], description);
        publishRecord(record);
    }

    public void logTargetEntry42(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[42], "");
        publishRecord(record);
    }

    public void logTargetEntry102(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[102], "");
        publishRecord(record);
    }

    public void logTargetEntry111(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[111], "");
        publishRecord(record);
    }

    public void logTargetEntry147(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[147], "");
        publishRecord(record);
    }

    public void logTargetEntry1(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[1], "");
        publishRecord(record);
    }

    public void logTargetEntry136(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[136], "");
        publishRecord(record);
    }

    public void logTargetEntry85(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[85], "");
        publishRecord(record);
    }

    public void logTargetEntry53(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[53], "");
        publishRecord(record);
    }

    public void logCloseSessions(String targetPath, String firstText, int firstNumber, String secondText, int secondNumber, String thirdText, CloseSessionSelector selector, String userName, TransportAddress clientAddress) {
        int counterValue = getCounter();
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[186],
                String.format(STRINGS[133], selector, firstText != null ? firstText : "", firstNumber != 0 ? Integer.valueOf(firstNumber) : "",
                        secondText != null ? secondText : "", secondNumber != 0 ? Integer.valueOf(secondNumber) : "", thirdText != null ? thirdText : ""));
        publishRecord(record);
        if (Parameters.marker() != null) {
            counterValue++;
            setCounter(counterValue);
        }
    }

    public void logTargetDetails77(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[77], description);
        publishRecord(record);
    }

    public void logTargetDetails70(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[70], description);
        publishRecord(record);
    }

    public void logRemoteEntry48(String targetPath, String result, TransportAddress remoteAddress, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[48],
                !STRINGS[104].equals(result) && !STRINGS[64].equals(result) && !STRINGS[170].equals(result)
                        ? String.format(STRINGS[50], result, remoteAddress.getHost(), Integer.valueOf(remoteAddress.getPort())) : result);
        publishRecord(record);
    }

    public void logRemoteEntry15(String targetPath, String result, TransportAddress remoteAddress, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[15],
                !STRINGS[119].equals(result) && !STRINGS[146].equals(result) && !STRINGS[176].equals(result)
                        ? String.format(STRINGS[59], result, remoteAddress.getHost(), Integer.valueOf(remoteAddress.getPort())) : result);
        publishRecord(record);
    }

    public void logRemoteEntry82(String targetPath, String result, TransportAddress remoteAddress, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[82],
                !STRINGS[104].equals(result) && !STRINGS[64].equals(result) && !STRINGS[170].equals(result)
                        ? String.format(STRINGS[50], result, remoteAddress.getHost(), Integer.valueOf(remoteAddress.getPort())) : result);
        publishRecord(record);
    }

    public void logTargetStatus51(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[13], STRINGS[51]);
        publishRecord(record);
    }

    public void logTargetStatus46(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[46]);
        publishRecord(record);
    }

    public void logTargetStatus64(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[64]);
        publishRecord(record);
    }

    public void logTargetStatus126(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[126]);
        publishRecord(record);
    }

    public void logTargetStatus129(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[129]);
        publishRecord(record);
    }

    public void logTargetStatus10(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[10]);
        publishRecord(record);
    }

    public void logTargetStatus170(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[170]);
        publishRecord(record);
    }

    public void logTargetDetails2(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[2], description);
        publishRecord(record);
    }

    public void logTargetDetails27(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[27], description);
        publishRecord(record);
    }

    public void logServerEntry150(String targetPath, String description) {
        ManagementLogRecord record = new ManagementLogRecord(null, serverName, Clock.timestamp(), "", 0, "", targetPath, STRINGS[150], description);
        publishRecord(record);
    }

    public void logTargetDetails159(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[159], description);
        publishRecord(record);
    }

    public void logTargetStatus12(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[12]);
        publishRecord(record);
    }

    public void logTargetStatus110(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[110]);
        publishRecord(record);
    }

    public void logTargetDetails17(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[17], description);
        publishRecord(record);
    }

    public void logTargetDetails156(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[156], description);
        publishRecord(record);
    }

    public void logTargetDetails79(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[79], description);
        publishRecord(record);
    }

    public void logServerEntry128(String targetPath, String description) {
        ManagementLogRecord record = new ManagementLogRecord(null, serverName, Clock.timestamp(), "", 0, "", targetPath, STRINGS[128], description);
        publishRecord(record);
    }

    public void logTargetDetails94(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[94], description);
        publishRecord(record);
    }

    public void logTargetStatus74(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[74]);
        publishRecord(record);
    }

    public void logTargetStatus57(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[57]);
        publishRecord(record);
    }

    public void logTargetDetails145(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[145], description);
        publishRecord(record);
    }

    public void logTargetEntry72(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[72], "");
        publishRecord(record);
    }

    public void logTargetDetails5(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[5], description);
        publishRecord(record);
    }

    public void logTargetDetails174(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[174], description);
        publishRecord(record);
    }

    public void logTargetDetails11(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[11], description);
        publishRecord(record);
    }

    public void logTargetEntry80(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[80], "");
        publishRecord(record);
    }

    public void logTargetEntry127(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[127], "");
        publishRecord(record);
    }

    public void logTargetStatus157(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[157]);
        publishRecord(record);
    }

    public void logTargetStatus37(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[37]);
        publishRecord(record);
    }

    public void logTargetStatus189(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[189]);
        publishRecord(record);
    }

    public void logTargetDetails88(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[88], description);
        publishRecord(record);
    }

    public void logTargetDetails20(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[20], description);
        publishRecord(record);
    }

    public void logTargetDetails75(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[75], description);
        publishRecord(record);
    }

    public void logTargetDetails90(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[90], description);
        publishRecord(record);
    }

    public void logTargetDetails76(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[76], description);
        publishRecord(record);
    }

    public void logTargetDetails71(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[71], description);
        publishRecord(record);
    }

    public void logAddressEntry56(String targetPath, TransportAddress otherAddress, String detail, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[56], String.format(STRINGS[9], otherAddress, detail));
        publishRecord(record);
    }

    public void logTargetDetails58(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[58], description);
        publishRecord(record);
    }

    public void logTargetDetails38(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[38], description);
        publishRecord(record);
    }

    public void logTargetDetails154(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[154], description);
        publishRecord(record);
    }

    public void logTargetDetails139(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[139], description);
        publishRecord(record);
    }

    public void logTargetDetails103(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[103], description);
        publishRecord(record);
    }

    public void logTargetDetails101(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[101], description);
        publishRecord(record);
    }

    public void logTargetDetails4(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[4], description);
        publishRecord(record);
    }

    public void logTargetDetails120(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[120], description);
        publishRecord(record);
    }

    public void logTargetDetails182(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[182], description);
        publishRecord(record);
    }

    public void logTargetDetails24(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[24], description);
        publishRecord(record);
    }

    public void logTargetDetails16(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[16], description);
        publishRecord(record);
    }

    public void logTargetDetails188(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[188], description);
        publishRecord(record);
    }

    public void logTargetDetails28(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[28], description);
        publishRecord(record);
    }

    public void logTargetDetails44(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[44], description);
        publishRecord(record);
    }

    public void logTargetDetails41(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[41], description);
        publishRecord(record);
    }

    public void logTargetDetails155(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[155], description);
        publishRecord(record);
    }

    public void logTargetDetails78(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[78], description);
        publishRecord(record);
    }

    public void logValuesEntry29(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[29], String.format(STRINGS[6], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry14(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[14], String.format(STRINGS[151], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry97(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[97], String.format(STRINGS[6], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry92(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[92], String.format(STRINGS[6], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry62(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[62], String.format(STRINGS[6], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry100(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[100], String.format(STRINGS[185], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry22(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[22], String.format(STRINGS[158], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry54(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[54], String.format(STRINGS[6], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry142(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[142], String.format(STRINGS[18], firstValue, secondValue));
        publishRecord(record);
    }

    public void logValuesEntry181(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[181], String.format(STRINGS[35], firstValue, secondValue));
        publishRecord(record);
    }

    public void logTargetDetails183(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[183], description);
        publishRecord(record);
    }

    public void logTargetDetails177(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[177], description);
        publishRecord(record);
    }

    public void logTargetDetails55(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[55], description);
        publishRecord(record);
    }

    public void logValuesEntry109(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[109], String.format(STRINGS[8], secondValue, firstValue));
        publishRecord(record);
    }

    public void logValuesEntry168(String targetPath, String firstValue, String secondValue, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[168], String.format(STRINGS[123], secondValue, firstValue));
        publishRecord(record);
    }

    public void logFormattedDetails68(String targetPath, String value, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[68], String.format(STRINGS[132], value));
        publishRecord(record);
    }

    public void logTargetDetails84(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[84], description);
        publishRecord(record);
    }

    public void logTargetEntry30(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[30], "");
        publishRecord(record);
    }

    public void logTargetStatus116(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[116]);
        publishRecord(record);
    }

    public void logTargetStatus40(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[40]);
        publishRecord(record);
    }

    public void logTargetStatus180(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[180]);
        publishRecord(record);
    }

    public void logTargetStatus39(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[39]);
        publishRecord(record);
    }

    public void logTargetDetails43(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[43], description);
        publishRecord(record);
    }

    public void logTargetStatus99(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[19], STRINGS[99]);
        publishRecord(record);
    }

    public void logTargetStatus117(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[117]);
        publishRecord(record);
    }

    public void logTargetStatus178(String targetPath, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[135], STRINGS[178]);
        publishRecord(record);
    }

    public void logTargetDetails33(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[33], description);
        publishRecord(record);
    }

    public void logTargetDetails144(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[144], description);
        publishRecord(record);
    }

    public void logTargetDetails166(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[166], description);
        publishRecord(record);
    }

    public void logTargetDetails0(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[0], description);
        publishRecord(record);
    }

    public void logTargetDetails121(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[121], description);
        publishRecord(record);
    }

    public void logTargetDetails179(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[179], description);
        publishRecord(record);
    }

    public void logAddressEntry131(String targetPath, TransportAddress otherAddress, String detail, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[131], String.format(STRINGS[113], otherAddress, detail));
        publishRecord(record);
    }

    public void logTargetDetails187(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[187], description);
        publishRecord(record);
    }

    public void logTargetDetails49(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[49], description);
        publishRecord(record);
    }

    public void logTargetDetails141(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[141], description);
        publishRecord(record);
    }

    public void logTargetDetails73(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[73], description);
        publishRecord(record);
    }

    public void logTargetDetails66(String targetPath, String description, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[66], description);
        publishRecord(record);
    }

    public void logTypeEntry(String targetPath, Class type, String userName, TransportAddress clientAddress) {
        ManagementLogRecord record = buildRecord(userName, clientAddress, targetPath, STRINGS[161], type.getSimpleName());
        publishRecord(record);
    }

    public void openSyslogClient() throws Exception {
        if (syslogConfiguration.isEnabled()) {
            syslogClient.set(SyslogSender.create(syslogConfiguration.getHost(), syslogConfiguration.getPort()));
        }
    }

    public void teardownSyslogClient() {
        SyslogSender syslogClient = this.syslogClient.getAndSet(null);
        if (syslogClient != null) {
            syslogClient.close();
        }
    }

    @Override
    protected void actualStart() throws Exception {
        openSyslogClient();
        setupExpiryTimer();
        logStarted();
    }

    @Override
    protected void actualStop() {
        teardownExpiryTimer();
        teardownSyslogClient();
        logStopped();
    }

    private void setupExpiryTimer() {
        teardownExpiryTimer();
        if (logConfiguration.getRecordExpirationPeriodMillis() != null) {
            expiryTimer = new Timer(STRINGS[162], true);
            expiryTimer.schedule(new ExpirationTask(this), firstExpiryTime(), period.toMillis());
        }
    }

    private void teardownExpiryTimer() {
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }

    final void purgeExpiredRecords() {
        Long recordExpirationPeriodMillis = logConfiguration.getRecordExpirationPeriodMillis();
        if (recordExpirationPeriodMillis == null) {
            return;
        }

        try {
            long threshold = Clock.currentTimeMillis() - recordExpirationPeriodMillis;
            logStore.purge(threshold);
            logStore.store(new ManagementLogRecord(null, serverName, Clock.timestamp(), "", 0, "", "", STRINGS[98], STRINGS[118]));
        } catch (Exception e) {
            logWarning(STRINGS[95], e);
        }
    }

    private Date firstExpiryTime() {
        return new Date(Clock.currentTimeMillis() + initialDelay.toMillis());
    }

    private ManagementLogRecord buildRecord(String userName, TransportAddress clientAddress, String targetPath, String entry, String description) {
        return new ManagementLogRecord(null, serverName, Clock.timestamp(),
                clientAddress != null ? clientAddress.getHost() : "",
                clientAddress != null ? clientAddress.getPort() : 0,
                userName, targetPath, entry, description);
    }

    private void publishRecord(ManagementLogRecord record) {
        storeRecord(record);
        logToSyslog(record);
    }

    private void storeRecord(ManagementLogRecord record) {
        try {
            logStore.store(record);
        } catch (Exception e) {
            logWarning(String.format(STRINGS[163], record), e);
        }
    }

    private void logToSyslog(ManagementLogRecord record) {
        SyslogSender syslogClient = this.syslogClient.get();
        if (syslogClient == null) {
            return;
        }

        try {
            String message = record.toString();
            syslogClient.send(SyslogFacility.forCode(syslogConfiguration.getFacilityCode()),
                    SyslogSeverity.Info, message, syslogConfiguration.getProcessName());
        } catch (Exception e) {
            logWarning(String.format(STRINGS[96], record), e);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[184]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[105]);
        }
    }

    private void logWarning(String message, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static int getCounter() {
        return counter;
    }

    public static int counterFlag() {
        if (getCounter() == 0) {
            return 67;
        }
        return 0;
    }

}
