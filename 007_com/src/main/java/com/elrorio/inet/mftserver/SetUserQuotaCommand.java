package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ClassMarker
public class SetUserQuotaCommand extends AbstractCommand {

    private String domain;
    private String account;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;
    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch(Exception e) {
            System.out.println(messages[1]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(messages[11]);
        System.out.println();
        System.out.println(messages[30]);
        System.out.println();
        System.out.println(messages[38]);
        System.out.println(messages[34]);
        System.out.println(messages[23]);
        System.out.println(messages[5]);
        System.out.println(messages[36]);
        System.out.println(messages[24]);
        System.out.println(messages[15]);
        System.out.println(messages[16]);
        System.out.println(messages[26]);
    }

    private static AbstractCommand createCommand() throws Exception {
        Quota uploadQuota = null;
        Quota downloadQuota = null;
        Quota transferQuota = null;

        String domain = getStringValue(CMD, DOMAIN_OPT, messages[20]);
        String account = getStringValue(CMD, USER_OPT, messages[31]);

        Long uploadQuotaLong = null;

        if (quotaSet()) {
            uploadQuotaLong = CMD.isSet(UPLOAD_QUOTA_OPT) ?
                    new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) :
                    null;
        } else {
            uploadQuotaLong = getLongValue(CMD, UPLOAD_QUOTA_OPT, messages[2], null);
        }

        Long uploadQuotaReset = uploadQuotaLong != null ?
                                getLongValue(CMD, UPLOAD_RESET_OPT, messages[40], DEFAULT_RESET_PERIOD) :
                                null;
        Long downloadQuotaLong = null;

        if (quotaSet()) {
            downloadQuotaLong = CMD.isSet(DOWNLOAD_QUOTA_OPT) ?
                    new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) :
                    null;
        } else {
            downloadQuotaLong = getLongValue(CMD, DOWNLOAD_QUOTA_OPT, messages[21], null);
        }

        Long downloadQuotaReset = downloadQuotaLong != null ?
                                  getLongValue(CMD, DOWNLOAD_RESET_OPT, messages[6], DEFAULT_RESET_PERIOD) :
                                  null;

        Long transferQuotaLong = null;

        if (quotaSet() || uploadQuotaLong != null || downloadQuotaLong != null) {
            transferQuotaLong = CMD.isSet(TRANSFER_QUOTA_OPT) ?
                    new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) :
                    null;
        } else {
            transferQuotaLong = getLongValue(CMD, TRANSFER_QUOTA_OPT, messages[9], null);
        }

        Long transferQuotaReset = transferQuotaLong != null ?
                                  getLongValue(CMD, TRANSFER_RESET_OPT, messages[35], DEFAULT_RESET_PERIOD) :
                                  null;

        String fileName = getConfigurationFile();
        uploadQuota = uploadQuotaLong != null ? new Quota(uploadQuotaLong.longValue() * QUOTA_FACTOR, uploadQuotaReset.longValue() * TIME_FACTOR) : null;
        downloadQuota = downloadQuotaLong != null ? new Quota(downloadQuotaLong.longValue() * QUOTA_FACTOR, downloadQuotaReset.longValue() * TIME_FACTOR) : null;
        transferQuota = transferQuotaLong != null ? new Quota(transferQuotaLong.longValue() * QUOTA_FACTOR, transferQuotaReset.longValue() * TIME_FACTOR) : null;

        return new SetUserQuotaCommand(fileName, domain, account, uploadQuota, downloadQuota, transferQuota);
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetUserQuotaCommand(String fileName, String domain, String account, Quota uploadQuota, Quota downloadQuota, Quota transferQuota) {
        super(fileName);

        this.domain = domain;
        this.account = account;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[22]);

        try {
            Account acc = getAccount(domain, account);
            setQuotas(acc);
            client.saveAccount(domain, acc);
            System.out.println(messages[8] + account + messages[19]);
        } catch(AbstractCommand.NoSuchAccountException e) {
            System.out.println(messages[39] + account + messages[28]);
        }

    }

    private void setQuotas(Account acc) {
        boolean legacyMode = ControlFlags.isLegacyMode();
        if (transferQuota != null) {
            acc.setTransfersQuota(transferQuota);

            acc.setUploadsQuota(null);
            acc.setDownloadsQuota(null);
            if (!legacyMode) {
                return;
            }
        }

        acc.setTransfersQuota(null);

        acc.setUploadsQuota(uploadQuota);
        acc.setDownloadsQuota(downloadQuota);
    }

    private static final PairOption DOMAIN_OPT;
    private static final SingleOption HELP_OPT;
    private static final PairOption UPLOAD_QUOTA_OPT;
    private static final PairOption UPLOAD_RESET_OPT;
    private static final PairOption DOWNLOAD_QUOTA_OPT;
    private static final PairOption DOWNLOAD_RESET_OPT;
    private static final PairOption TRANSFER_QUOTA_OPT;
    private static final PairOption TRANSFER_RESET_OPT;
    private static final PairOption USER_OPT;
    private static final CommandLine CMD;
    private static final int QUOTA_FACTOR = 1024*1024;
    private static final Long DEFAULT_RESET_PERIOD = Long.valueOf(10L);
    private static final long TIME_FACTOR = 24*60*60*1000;
    private static final String[] messages;

    static {
        // Decodes the packed message table, then builds the command line options from it
        String[] decoded = new String[42];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0016';
        int index = -1;
        int key = 18;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            partLength = '-';
            index = -1;
            key = 119;
            secondPart = true;
        }
        messages = decoded;
        DOMAIN_OPT = new PairOption(messages[3], messages[29], false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(messages[7], false, Integer.MAX_VALUE);
        UPLOAD_QUOTA_OPT = new PairOption(messages[12], messages[13], false, Integer.MAX_VALUE);
        UPLOAD_RESET_OPT = new PairOption(messages[33], messages[32], false, Integer.MAX_VALUE);
        DOWNLOAD_QUOTA_OPT = new PairOption(messages[18], messages[41], false, Integer.MAX_VALUE);
        DOWNLOAD_RESET_OPT = new PairOption(messages[10], messages[27], false, Integer.MAX_VALUE);
        TRANSFER_QUOTA_OPT = new PairOption(messages[4], messages[25], false, Integer.MAX_VALUE);
        TRANSFER_RESET_OPT = new PairOption(messages[37], messages[0], false, Integer.MAX_VALUE);
        USER_OPT = new PairOption(messages[14], messages[17], false, Integer.MAX_VALUE);
        CMD = new CommandLine(
                DOMAIN_OPT,
                USER_OPT,
                HELP_OPT,
                UPLOAD_QUOTA_OPT,
                UPLOAD_RESET_OPT,
                DOWNLOAD_QUOTA_OPT,
                DOWNLOAD_RESET_OPT,
                TRANSFER_QUOTA_OPT,
                TRANSFER_RESET_OPT
        );
    }
}
