package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mftserver.operation.connection.ConnectionServiceConfiguration;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;

@ClassMarker
public class SetDomainQuotaCommand extends AbstractCommand {

    private static final String[] messages;
    static {
        // Decodes the encoded string table, first part with key 67, second part with key 66
        String[] decoded = new String[38];
        int messageIndex = 0;

        String messageData = "";
        int messageLength = "".length();
        int chunkLength = 14;
        int offset = -1;
        int messageShift = 67;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] messageChars = messageData.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int cycleKey;
                switch (position % 7) {
                    case 0:
                        cycleKey = 91;
                        break;

                    case 1:
                        cycleKey = 81;
                        break;

                    case 2:
                        cycleKey = 11;
                        break;

                    case 3:
                        cycleKey = 66;
                        break;

                    case 4:
                        cycleKey = 52;
                        break;

                    case 5:
                        cycleKey = 67;
                        break;

                    default:
                        cycleKey = 11;
                        break;
                }
                messageChars[position] = (char) (messageChars[position] ^ (messageShift ^ cycleKey));
                position++;
            } while (position < messageChars.length);

            decoded[messageIndex++] = new String(messageChars).intern();
            offset += chunkLength;
            if (offset < messageLength) {
                chunkLength = messageData.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            messageData = "";
            messageLength = "".length();
            chunkLength = 3;
            offset = -1;
            messageShift = 66;
            lastPart = true;
        }
        messages = decoded;
    }

    private static final PairOption DOMAIN_OPT = new PairOption(messages[19], messages[6], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(messages[33], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(messages[34], messages[24], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption(messages[36], messages[20], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(messages[15], messages[0], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(messages[35], messages[37], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(messages[14], messages[31], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption(messages[28], messages[32], false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(
            DOMAIN_OPT,
            HELP_OPT,
            UPLOAD_QUOTA_OPT,
            UPLOAD_RESET_OPT,
            DOWNLOAD_QUOTA_OPT,
            DOWNLOAD_RESET_OPT,
            TRANSFER_QUOTA_OPT,
            TRANSFER_RESET_OPT);

    private static final int QUOTA_FACTOR = 1024 * 1024;
    private static final Long DEFAULT_RESET_PERIOD = 10L;
    private static final long TIME_FACTOR = 86400000L;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand setDomainQuotaCmd = createCommand();
            setDomainQuotaCmd.execute();
        } catch (Exception e) {
            System.out.println(messages[25]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(messages[12]);
        System.out.println();
        System.out.println(messages[16]);
        System.out.println();
        System.out.println(messages[18]);
        System.out.println(messages[29]);
        System.out.println(messages[23]);
        System.out.println(messages[10]);
        System.out.println(messages[22]);
        System.out.println(messages[26]);
        System.out.println(messages[27]);
        System.out.println(messages[30]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[2]);

        Long uploadQuota;
        try {
            if (quotaSet()) {
                uploadQuota = CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null;
            } else {
                uploadQuota = getLongValue(CMD, UPLOAD_QUOTA_OPT, messages[9], null);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        Long uploadQuotaReset = null;

        try {
          if (uploadQuota != null) {
              uploadQuotaReset = getLongValue(CMD, UPLOAD_RESET_OPT, messages[5], DEFAULT_RESET_PERIOD);
          }
        } catch (Exception e) {
            throw wrapException(e);
        }

        Long downloadQuota;
        try {
            if (quotaSet()) {
                downloadQuota = CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null;
            } else {
                downloadQuota = getLongValue(CMD, DOWNLOAD_QUOTA_OPT, messages[1], null);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        Long downloadQuotaReset = null;

        try {
            if (downloadQuota != null) {
                downloadQuotaReset = getLongValue(CMD, DOWNLOAD_RESET_OPT, messages[11], DEFAULT_RESET_PERIOD);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        Long transferQuota;
        try {
            if (quotaSet() || uploadQuota != null || downloadQuota != null) {
                transferQuota = CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null;
            } else {
                transferQuota = getLongValue(CMD, TRANSFER_QUOTA_OPT, messages[3], null);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        Long transferQuotaReset = null;

        try {
            if (transferQuota != null) {
                transferQuotaReset = getLongValue(CMD, TRANSFER_RESET_OPT, messages[8], DEFAULT_RESET_PERIOD);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        try {
            String configurationFile = getConfigurationFile();

            Quota uploadQuotaObject = uploadQuota != null
                    ? new Quota(uploadQuota * QUOTA_FACTOR, uploadQuotaReset * TIME_FACTOR)
                    : null;

            Quota downloadQuotaObject = downloadQuota != null
                    ? new Quota(downloadQuota * QUOTA_FACTOR, downloadQuotaReset * TIME_FACTOR)
                    : null;

            Quota transferQuotaObject = transferQuota != null
                    ? new Quota(transferQuota * QUOTA_FACTOR, transferQuotaReset * TIME_FACTOR)
                    : null;

            return new SetDomainQuotaCommand(configurationFile, domain, uploadQuotaObject, downloadQuotaObject, transferQuotaObject);
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT)
                || CMD.isSet(DOWNLOAD_QUOTA_OPT)
                || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    private String domain;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

    public SetDomainQuotaCommand(String configurationFile, String domain, Quota uploadQuota, Quota downloadQuota, Quota transferQuota) {
        super(configurationFile);
        this.domain = domain;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[4]);

        try {
            ConnectionServiceConfiguration conf = (ConnectionServiceConfiguration) client.getDomain(domain).findServiceDescriptor(ConnectionServiceConfiguration.class);
            conf.setMaxDownloads(downloadQuota);
            conf.setMaxUploads(uploadQuota);
            conf.setMaxTransfers(transferQuota);

            System.out.println(messages[21] + domain + messages[17]);
        } catch (Exception e) {
            System.out.println(new StringBuilder().append(messages[13]).append(domain).append(messages[7]).toString());
        }

    }

    private static Exception wrapException(Exception e) {
        return e;
    }

}
