package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SetUserQuotaCommand extends AbstractCommand {

    // - - - C o n s t a n t s
    private static final PairOption DOMAIN_OPT;

    private static final SingleOption HELP_OPT;

    private static final PairOption UPLOAD_QUOTA_OPT;

    private static final PairOption UPLOAD_RESET_OPT;

    private static final PairOption DOWNLOAD_QUOTA_OPT;

    private static final PairOption DOWNLOAD_RESET_OPT;

    private static final PairOption TRANSFER_QUOTA_OPT;

    private static final PairOption TRANSFER_RESET_OPT;

    private static final PairOption USER_OPT;

    private static final int QUOTA_FACTOR;

    private static final Long DEFAULT_RESET_PERIOD;

    private static final long TIME_FACTOR;

    private static final CommandLine CMD;

    // - - - M e m b e r s
    private String domain;

    private String account;

    private Quota uploadQuota;

    private Quota downloadQuota;

    private Quota transferQuota;

    private static final String[] STRINGS;

    // - - - M e t h o d s
    static {
        STRINGS = new String[]{
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))};

        DOMAIN_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);
        UPLOAD_QUOTA_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);
        UPLOAD_RESET_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);
        DOWNLOAD_QUOTA_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);
        DOWNLOAD_RESET_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);
        TRANSFER_QUOTA_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);
        TRANSFER_RESET_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);
        USER_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);

        CMD = new CommandLine(new Option[]{
            DOMAIN_OPT, USER_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT,
            DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT,
        });
        QUOTA_FACTOR = 1024 * 1024;
        DEFAULT_RESET_PERIOD = new Long(10L);
        TIME_FACTOR = 24 * 60 * 60 * 1000L; // 1 day
    }

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception ex) {
            System.out.println(STRINGS[8] + ex.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(STRINGS[13]);
        System.out.println();

        System.out.println(STRINGS[15]);
        System.out.println();

        System.out.println(STRINGS[12]);
        System.out.println(STRINGS[10]);
        System.out.println(STRINGS[18]);

        System.out.println(STRINGS[17]);
        System.out.println(STRINGS[14]);

        System.out.println(STRINGS[16]);
        System.out.println(STRINGS[11]);

        System.out.println(STRINGS[9]);
        System.out.println(STRINGS[19]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[0]);
        String account = getStringValue(CMD, USER_OPT, STRINGS[2]);
        Long uploadLimit, uploadReset;
        Long transferLimit, transferReset;
        Long downloadLimit, downloadReset;

        if (!quotaSet()) {
            uploadLimit = getLongValue(CMD, UPLOAD_QUOTA_OPT, STRINGS[3], null);
        } else {
            uploadLimit = CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null;
        }

        uploadReset = (uploadLimit != null) ? getLongValue(CMD, UPLOAD_RESET_OPT, STRINGS[6], DEFAULT_RESET_PERIOD)
                                           : null;

        if (!quotaSet()) {
            downloadLimit = getLongValue(CMD, DOWNLOAD_QUOTA_OPT, STRINGS[5], null);
        } else {
            downloadLimit = CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null;
        }

        downloadReset = (downloadLimit != null) ? getLongValue(CMD, DOWNLOAD_RESET_OPT, STRINGS[1], DEFAULT_RESET_PERIOD) : null;

        if (!quotaSet() && uploadLimit == null && downloadLimit == null) {
            transferLimit = getLongValue(CMD, TRANSFER_QUOTA_OPT, STRINGS[4], null);
        } else {
            transferLimit = CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null;
        }

        transferReset = (transferLimit != null) ? getLongValue(CMD, TRANSFER_RESET_OPT, STRINGS[7], DEFAULT_RESET_PERIOD) : null;

        return new SetUserQuotaCommand(getConfigFile(),
            domain,
            account,
            (uploadLimit != null) ? new Quota(uploadLimit.longValue() * QUOTA_FACTOR,
                uploadReset.longValue() * TIME_FACTOR)
                                 : null,
            (downloadLimit != null) ? new Quota(downloadLimit.longValue() * QUOTA_FACTOR,
                downloadReset.longValue() * TIME_FACTOR)
                                   : null,
            (transferLimit != null) ? new Quota(transferLimit.longValue() * QUOTA_FACTOR,
                transferReset.longValue() * TIME_FACTOR)
                                   : null);
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT)
                || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetUserQuotaCommand(String configFile,
                               String domain,
                               String account,
                               Quota uploadQuota,
                               Quota downloadQuota,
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
        System.out.println(STRINGS[21]);

        // - - - try to get an account
        try {
            Account account = getAccount(domain, this.account);

            setQuotas(account);

            manager.setAccount(domain, account);

            System.out.println(STRINGS[22] + this.account
                    + STRINGS[23]);
        } catch (NoSuchAccountException nsae) {
            System.out.println(STRINGS[22] + this.account
                    + STRINGS[20]);
        }
    }

    private void setQuotas(Account aAccount) {
        if (transferQuota != null) {
            aAccount.setTransfersQuota(transferQuota);
            aAccount.setUploadsQuota(null);
            aAccount.setDownloadsQuota(null);
            if (AbstractCommand.loopFlag == 0) {
                return;
            }
        }

        aAccount.setTransfersQuota(null);
        aAccount.setUploadsQuota(uploadQuota);
        aAccount.setDownloadsQuota(downloadQuota);
    }

    // Converts the string to chars; a single char is pre-masked with a fixed key
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0xa;
        }
        return result;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String decodeString(final char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] ^= new int[]{
                0x7f, 0x0a, 0x40, 0x5b, 0x0a
            }[i % 5];
        }
        return new String(chars).intern();
    }
}
