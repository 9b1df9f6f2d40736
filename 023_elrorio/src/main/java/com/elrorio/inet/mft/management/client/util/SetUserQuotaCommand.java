package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

/**
 * CLI command for setting user account quotas.
 */
public class SetUserQuotaCommand extends AbstractCommand {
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
    // megabytes to bytes
    private static final int QUOTA_FACTOR = 1048576;
    private static final Long DEFAULT_RESET_PERIOD;
    // days to milliseconds
    private static final long TIME_FACTOR = 86400000L;

    static {
        DOMAIN_OPT = new PairOption(
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
        UPLOAD_QUOTA_OPT = new PairOption(
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                false, Integer.MAX_VALUE);
        UPLOAD_RESET_OPT = new PairOption(
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                false, Integer.MAX_VALUE);
        DOWNLOAD_QUOTA_OPT = new PairOption(
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                false, Integer.MAX_VALUE);
        DOWNLOAD_RESET_OPT = new PairOption(
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                false, Integer.MAX_VALUE);
        TRANSFER_QUOTA_OPT = new PairOption(
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                false, Integer.MAX_VALUE);
        TRANSFER_RESET_OPT = new PairOption(
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                false, Integer.MAX_VALUE);
        USER_OPT = new PairOption(
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                false, Integer.MAX_VALUE);
        CMD = new CommandLine(new Option[]{
            DOMAIN_OPT, USER_OPT, HELP_OPT, UPLOAD_QUOTA_OPT,
            UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT,
            TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT
        });
        DEFAULT_RESET_PERIOD = new Long(10L);
    }

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println(strings[4] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[9]);
        System.out.println();
        System.out.println(strings[6]);
        System.out.println();
        System.out.println(strings[13]);
        System.out.println(strings[12]);
        System.out.println(strings[7]);
        System.out.println(strings[15]);
        System.out.println(strings[10]);
        System.out.println(strings[11]);
        System.out.println(strings[5]);
        System.out.println(strings[8]);
        System.out.println(strings[14]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[23]);
        String account = getStringValue(CMD, USER_OPT, strings[18]);
        Long uploadQuota = !quotaSet() ?
                getLongValue(CMD, UPLOAD_QUOTA_OPT, strings[16], null)
                : CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null;
        Long uploadResetPeriod = uploadQuota != null ?
                getLongValue(CMD, UPLOAD_RESET_OPT, strings[22], DEFAULT_RESET_PERIOD) : null;
        Long downloadQuota = !quotaSet() ?
                getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings[21], null)
                : CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null;
        Long downloadResetPeriod = downloadQuota != null ?
                getLongValue(CMD, DOWNLOAD_RESET_OPT, strings[17], DEFAULT_RESET_PERIOD) : null;
        Long transferQuota = !quotaSet() && uploadQuota == null && downloadQuota == null ?
                getLongValue(CMD, TRANSFER_QUOTA_OPT, strings[19], null)
                : CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null;
        Long transferResetPeriod = transferQuota != null ?
                getLongValue(CMD, TRANSFER_RESET_OPT, strings[20], DEFAULT_RESET_PERIOD) : null;

        return new SetUserQuotaCommand(
                getConfigFile(), domain, account,
                uploadQuota != null ?
                        new Quota(uploadQuota.longValue() * QUOTA_FACTOR,
                                uploadResetPeriod.longValue() * TIME_FACTOR) : null,
                downloadQuota != null ?
                        new Quota(downloadQuota.longValue() * QUOTA_FACTOR,
                                downloadResetPeriod.longValue() * TIME_FACTOR) : null,
                transferQuota != null ?
                        new Quota(transferQuota.longValue() * QUOTA_FACTOR,
                                transferResetPeriod.longValue() * TIME_FACTOR) : null
        );
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT)
                || CMD.isSet(DOWNLOAD_QUOTA_OPT)
                || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    private String account;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;
    private String domain;

    public SetUserQuotaCommand(String configFile, String domain, String account, Quota uploadQuota, Quota downloadQuota,
            Quota transferQuota) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.account = account;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[0]);
        try {
            Account account = getAccount(domain, this.account);
            setQuotas(account);
            manager.setAccount(domain, account);
            System.out.println(strings[1] + this.account + strings[2]);
        } catch (AbstractCommand.NoSuchAccountException e) {
            System.out.println(strings[1] + this.account + strings[3]);
        }
    }

    // A transfer quota replaces separate upload and download quotas
    private void setQuotas(Account account) {
        if (transferQuota != null) {
            account.setTransfersQuota(transferQuota);
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
        } else {
            account.setTransfersQuota(null);
            account.setUploadsQuota(uploadQuota);
            account.setDownloadsQuota(downloadQuota);
        }
    }


    // Decodes an obfuscated string constant
    private static String decodeString(char[] cArray)
    {
        char[] encryptedChars = cArray;
        int length = encryptedChars.length;
        for (int i = 0; length > i; i++)
        {
            char bitMask;
            switch (i % 5) {
            case 0:
                bitMask = 0x52;
                break;

            case 1:
                bitMask = 0x07;
                break;

            case 2:
                bitMask = 0x38;
                break;

            case 3:
                bitMask = 0x1b;
                break;

            default:
                bitMask = 0x0e;
                break;
            }
            encryptedChars[i] ^= bitMask;
        }
        return new String(encryptedChars).intern();
    }

    private static final String[] strings = {
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")), decodeString(xorChars(""))
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) ((short) chars[0] ^ 14);
        return chars;
    }
}
