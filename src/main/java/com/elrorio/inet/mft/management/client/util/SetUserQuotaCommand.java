package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SetUserQuotaCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT          = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT            = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT    = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT    = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT  = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT  = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT  = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT  = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption USER_OPT            = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD;

    private static final int QUOTA_FACTOR = 1048576;
    private static final Long DEFAULT_RESET_PERIOD = new Long(10L);
    private static final long TIME_FACTOR = 24 * 60 * 60 * 1000;

    static {
        CMD = new CommandLine(new Option[] {DOMAIN_OPT, USER_OPT, HELP_OPT,
                UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT,
                DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT,
                TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT});
    }


    private String domain;
    private String account;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;


    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand cmd = createCommand();

            cmd.execute();

        } catch (Exception e) {
            System.out.println(encodedStrings[15] + e.getMessage());
        }

    }

    private static void printUsage() {
        System.out.println(encodedStrings[14]);
        System.out.println();
        System.out.println(encodedStrings[12]);
        System.out.println();
        System.out.println(encodedStrings[13]);
        System.out.println(encodedStrings[11]);
        System.out.println(encodedStrings[6]);
        System.out.println(encodedStrings[4]);
        System.out.println(encodedStrings[8]);
        System.out.println(encodedStrings[7]);
        System.out.println(encodedStrings[5]);
        System.out.println(encodedStrings[10]);
        System.out.println(encodedStrings[9]);
    }

    private static AbstractCommand createCommand() throws Exception{
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[21]);
        String account = getStringValue(CMD, USER_OPT, encodedStrings[16]);

        Long uploadQuota = null;
        Long uploadQuotaReset = null;

        if (!quotaSet()) {
            uploadQuota = getLongValue(CMD, UPLOAD_QUOTA_OPT,
                    encodedStrings[20], null);
        } else if (CMD.isSet(UPLOAD_QUOTA_OPT)) {
            uploadQuota = new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT));
        }

        if (uploadQuota != null) {
            uploadQuotaReset = getLongValue(
                    CMD,
                    UPLOAD_RESET_OPT,
                    encodedStrings[18],
                    DEFAULT_RESET_PERIOD);
        }

        Long downloadQuota = null;
        Long downloadQuotaReset = null;

        if (!quotaSet()) {
            downloadQuota = getLongValue(CMD, DOWNLOAD_QUOTA_OPT,
                    encodedStrings[19], null);
        } else if (CMD.isSet(DOWNLOAD_QUOTA_OPT)) {
            downloadQuota = new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT));
        }


        if (downloadQuota != null) {
            downloadQuotaReset = getLongValue(
                    CMD,
                    DOWNLOAD_RESET_OPT,
                    encodedStrings[23],
                    DEFAULT_RESET_PERIOD);
        }

        Long transferQuota = null;
        Long transferQuotaReset = null;

        if (!quotaSet() && uploadQuota == null && downloadQuota == null) {
            transferQuota = getLongValue(CMD, TRANSFER_QUOTA_OPT,
                    encodedStrings[22], null);
        } else if (CMD.isSet(TRANSFER_QUOTA_OPT)) {
            transferQuota = new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT));
        }

        if (transferQuota != null) {
            transferQuotaReset = getLongValue(
                    CMD,
                    TRANSFER_RESET_OPT,
                    encodedStrings[17],
                    DEFAULT_RESET_PERIOD);
        }

        return new SetUserQuotaCommand(
                getConfigFile(),
                domain,
                account,
                uploadQuota != null ?
                        new Quota(uploadQuota * QUOTA_FACTOR,
                                uploadQuotaReset * TIME_FACTOR) : null,
                downloadQuota != null ?
                        new Quota(downloadQuota * QUOTA_FACTOR,
                                downloadQuotaReset * TIME_FACTOR) : null,
                transferQuota != null ?
                        new Quota(transferQuota * QUOTA_FACTOR,
                                transferQuotaReset * TIME_FACTOR) : null);


    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT)
                || CMD.isSet(DOWNLOAD_QUOTA_OPT)
                || CMD.isSet(TRANSFER_QUOTA_OPT);
    }


    public SetUserQuotaCommand(String configFile,
                               String domain,
                               String account,
                               Quota uploadQuota,
                               Quota downloadQuota,
                               Quota transferQuota)
                               throws ManagerException {
        super(configFile);

        this.domain = domain;
        this.account = account;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[3]);

        Account acct = null;
        try {
            acct = getAccount(domain, account);
            setQuotas(acct);

            manager.setAccount(domain, acct);
            System.out.println(
                    encodedStrings[0] + account + encodedStrings[2]);

        } catch (NoSuchAccountException e) {
            System.out.println(encodedStrings[0] + account + encodedStrings[1]);
        }
    }

    private void setQuotas(Account acct) {

        // A transfer quota replaces the separate upload and download quotas
        if (transferQuota != null) {
            acct.setTransfersQuota(transferQuota);
            acct.setUploadsQuota(null);
            acct.setDownloadsQuota(null);
            if (!AbstractCommand.transfersOnly) {
                return;
            }
        }
        acct.setTransfersQuota(null);
        acct.setUploadsQuota(uploadQuota);
        acct.setDownloadsQuota(downloadQuota);
    }
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    // Reverses the repeating five-key XOR applied to the embedded strings
    private static String decodeString(final char[] encodedChars) {
        char[] decodedChars = encodedChars;
        char currentChar;

        for (int i = 0, decodedLen = decodedChars.length; i < decodedLen; i++) {
            currentChar = decodedChars[i];
            switch (i % 5) {
            case 0:
                currentChar ^= '<';
                break;
            case 1:
                currentChar ^= '(';
                break;
            case 2:
                currentChar ^= '*';
                break;
            case 3:
                currentChar ^= 'l';
                break;
            default:
                currentChar ^= '\b';
                break;
            }
            decodedChars[i] = currentChar;
        }
        return new String(decodedChars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        int len = arr.length;
        if (len < 2) {
            arr[0] = (char) (arr[0] ^ 8);
        }
        return arr;
    }
}
