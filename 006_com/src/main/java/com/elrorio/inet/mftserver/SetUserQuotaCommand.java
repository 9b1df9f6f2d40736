package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class SetUserQuotaCommand extends AbstractCommand {

    private static final String[] strings;

    static {
        String[] decoded = new String[42];
        int count = decodeStrings("", (char) 29, 70, decoded, 0);
        decodeStrings("", (char) 22, 24, decoded, count);
        strings = decoded;
    }

    private static final SingleOption HELP_OPT = new SingleOption(strings[18], false, Integer.MAX_VALUE);
    private static final PairOption DOMAIN_OPT = new PairOption(strings[22], strings[23], false, Integer.MAX_VALUE);
    private static final PairOption USER_OPT = new PairOption(strings[38], strings[39], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(strings[36], strings[16], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption(strings[17], strings[5], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(strings[32], strings[26], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(strings[29], strings[11], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(strings[41], strings[37], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption(strings[15], strings[40], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(DOMAIN_OPT, USER_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);
    private static final int QUOTA_FACTOR = 1048576;
    private static final Long DEFAULT_RESET_PERIOD = 10L;
    private static final long TIME_FACTOR = 86400000L;
    private String domain;
    private String account;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

    // Decodes a packed string table; every entry after the first is preceded by its length.
    private static int decodeStrings(String packed, char firstLength, int key, String[] target, int count) {
        int length = packed.length();
        char partLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ keyFor(position)));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            if ((index += partLength) >= length) {
                return count;
            }
            partLength = packed.charAt(index);
        }
    }

    private static int keyFor(int position) {
        switch (position % 7) {
            case 0:
                return 119;
            case 1:
                return 13;
            case 2:
                return 100;
            case 3:
                return 64;
            case 4:
                return 18;
            case 5:
                return 77;
            default:
                return 2;
        }
    }

    public SetUserQuotaCommand(String configurationFile, String domain, String account, Quota uploadQuota, Quota downloadQuota, Quota transferQuota) {
        super(configurationFile);
        this.domain = domain;
        this.account = account;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(strings[0]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[10]);
        System.out.println();
        System.out.println(strings[28]);
        System.out.println(strings[7]);
        System.out.println(strings[3]);
        System.out.println(strings[20]);
        System.out.println(strings[13]);
        System.out.println(strings[31]);
        System.out.println(strings[2]);
        System.out.println(strings[35]);
        System.out.println(strings[25]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[34]);
        String account = getStringValue(CMD, USER_OPT, strings[30]);
        Long uploadQuotaMb = quotaSet() ? CMD.isSet(UPLOAD_QUOTA_OPT) ? Long.valueOf(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null : getLongValue(CMD, UPLOAD_QUOTA_OPT, strings[21], null);
        Long uploadResetPeriodDays = (uploadQuotaMb != null) ? getLongValue(CMD, UPLOAD_RESET_OPT, strings[19], DEFAULT_RESET_PERIOD) : null;
        Long downloadQuotaMb = quotaSet() ? CMD.isSet(DOWNLOAD_QUOTA_OPT) ? Long.valueOf(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null : getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings[6], null);
        Long downloadResetPeriodDays = (downloadQuotaMb != null) ? getLongValue(CMD, DOWNLOAD_RESET_OPT, strings[1], DEFAULT_RESET_PERIOD) : null;
        Long transferQuotaMb = (!quotaSet() && uploadQuotaMb == null && downloadQuotaMb == null) ? getLongValue(CMD, TRANSFER_QUOTA_OPT, strings[24], null) : CMD.isSet(TRANSFER_QUOTA_OPT) ? Long.valueOf(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null;
        Long transferResetPeriodDays = (transferQuotaMb != null) ? getLongValue(CMD, TRANSFER_RESET_OPT, strings[33], DEFAULT_RESET_PERIOD) : null;

        String configFile = getConfigurationFile();
        Quota uploadQuota = (uploadQuotaMb != null) ? new Quota(uploadQuotaMb * QUOTA_FACTOR, uploadResetPeriodDays * TIME_FACTOR) : null;
        Quota downloadQuota = (downloadQuotaMb != null) ? new Quota(downloadQuotaMb * QUOTA_FACTOR, downloadResetPeriodDays * TIME_FACTOR) : null;
        Quota transferQuota = (transferQuotaMb != null) ? new Quota(transferQuotaMb * QUOTA_FACTOR, transferResetPeriodDays * TIME_FACTOR) : null;
        return new SetUserQuotaCommand(configFile, domain, account, uploadQuota, downloadQuota, transferQuota);
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[12]);
        try {
            Account user = getAccount(this.domain, this.account);
            setQuotas(user);
            client.updateAccount(domain, user);
            System.out.println(strings[27] + this.account + strings[8]);
        } catch (AbstractCommand.NoSuchAccountException e) {
            System.out.println(strings[9] + this.account + strings[14]);
        }
    }

    private void setQuotas(Account user) {
        Parameters[] parameters = ApplicationFactory.parameters();
        if (this.transferQuota != null) {
            user.setTransfersQuota(this.transferQuota);
            user.setUploadsQuota(null);
            user.setDownloadsQuota(null);

            if (parameters != null) {
                return;
            }
        }

        user.setTransfersQuota(null);
        user.setUploadsQuota(this.uploadQuota);
        user.setDownloadsQuota(this.downloadQuota);
    }

}
