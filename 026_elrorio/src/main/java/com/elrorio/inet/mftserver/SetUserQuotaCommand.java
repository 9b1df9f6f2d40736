package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ComponentAnnotation
public class SetUserQuotaCommand extends AbstractCommand {

    // Masked string table, decoded once when the class is loaded.
    private static final String[] STRINGS = decodeStrings();

    private static final PairOption DOMAIN_OPT = new PairOption(STRINGS[40], STRINGS[24], false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(STRINGS[30], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(STRINGS[16], STRINGS[32], false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption(STRINGS[31], STRINGS[36], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(STRINGS[26], STRINGS[21], false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(STRINGS[6], STRINGS[19], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(STRINGS[23], STRINGS[28], false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption(STRINGS[38], STRINGS[20], false, Integer.MAX_VALUE);
    private static final PairOption USER_OPT = new PairOption(STRINGS[34], STRINGS[22], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(DOMAIN_OPT, USER_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT,
            DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);
    private static final int QUOTA_FACTOR = 1024 * 1024;
    private static final Long DEFAULT_RESET_PERIOD = 10L;
    private static final long TIME_FACTOR = 24 * 60 * 60 * 1000;
    private String domain;
    private String account;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

    private static String[] decodeStrings() {
        String[] result = new String[42];
        int count = decodeSegment("", '1', 81, result, 0);
        decodeSegment("", '\u0002', 114, result, count);
        return result;
    }

    // Each segment is a sequence of chunks; the char after a chunk holds the length of the next one.
    private static int decodeSegment(String data, int firstLength, int key, String[] result, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            result[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 23;
            case 1:
                return 114;
            case 2:
                return 33;
            case 3:
                return 44;
            case 4:
                return 55;
            case 5:
                return 39;
            default:
                return 69;
        }
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(STRINGS[35]);
            e.printStackTrace(System.out);
        }
    }

    private static void printUsage() {
        System.out.println(STRINGS[17]);
        System.out.println();
        System.out.println(STRINGS[11]);
        System.out.println();
        System.out.println(STRINGS[41]);
        System.out.println(STRINGS[12]);
        System.out.println(STRINGS[33]);
        System.out.println(STRINGS[39]);
        System.out.println(STRINGS[18]);
        System.out.println(STRINGS[2]);
        System.out.println(STRINGS[13]);
        System.out.println(STRINGS[3]);
        System.out.println(STRINGS[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[27]);
        String account = getStringValue(CMD, USER_OPT, STRINGS[9]);
        Long uploadQuota = null;
        Long uploadReset = null;
        Long downloadQuota = null;
        Long downloadReset = null;
        Long transferQuota = null;
        Long transferReset = null;

        uploadQuota = quotaSet() ? CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT))
                : null : getLongValue(CMD, UPLOAD_QUOTA_OPT, STRINGS[14], null);

        if (uploadQuota != null) {
            uploadReset = getLongValue(CMD, UPLOAD_RESET_OPT, STRINGS[15], DEFAULT_RESET_PERIOD);
        }
        downloadQuota = quotaSet() ? CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null
                : getLongValue(CMD, DOWNLOAD_QUOTA_OPT, STRINGS[0], null);

        if (downloadQuota != null) {
            downloadReset = getLongValue(CMD, DOWNLOAD_RESET_OPT, STRINGS[1], DEFAULT_RESET_PERIOD);
        }
        transferQuota = quotaSet() || uploadQuota != null || downloadQuota != null
                ? CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null
                : getLongValue(CMD, TRANSFER_QUOTA_OPT, STRINGS[10], null);

        if (transferQuota != null) {
            transferReset = getLongValue(CMD, TRANSFER_RESET_OPT, STRINGS[8], DEFAULT_RESET_PERIOD);
        }

        String configurationFile = getConfigurationFile();
        return new SetUserQuotaCommand(configurationFile, domain, account, uploadQuota == null ? null : new Quota(uploadQuota
                .longValue()
                * QUOTA_FACTOR, uploadReset.longValue()
                * TIME_FACTOR), downloadQuota == null ? null : new Quota(downloadQuota.longValue()
                * QUOTA_FACTOR, downloadReset.longValue()
                * TIME_FACTOR), transferQuota == null ? null : new Quota(transferQuota.longValue()
                * QUOTA_FACTOR, transferReset.longValue()
                * TIME_FACTOR));
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetUserQuotaCommand(String configurationFile, String domain, String account, Quota uploadQuota, Quota downloadQuota,
            Quota transferQuota) {
        super(configurationFile);
        this.domain = domain;
        this.account = account;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(STRINGS[37]);
        try {
            Account account = getAccount(domain, this.account);
            setQuotas(account);
            client.saveAccount(domain, account);
            System.out.println(STRINGS[4] + this.account + STRINGS[5]);
        } catch (NoSuchAccountException e) {
            System.out.println(STRINGS[25] + account + STRINGS[29]);
        }
    }

    private void setQuotas(Account account) {
        Parameters[] parameters = ArgumentSource.getParameters();
        if (transferQuota != null) {
            account.setTransfersQuota(transferQuota);
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
            // Without parameters the transfer quota is replaced by the upload/download quotas below.
            if (parameters != null) {
                return;
            }
        }
        account.setTransfersQuota(null);
        account.setUploadsQuota(uploadQuota);
        account.setDownloadsQuota(downloadQuota);
    }

}
