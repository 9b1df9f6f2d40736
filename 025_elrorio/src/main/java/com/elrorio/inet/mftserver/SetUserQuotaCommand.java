package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;

@ApplicationMarker
public class SetUserQuotaCommand extends AbstractCommand {

    private static final PairOption    DOMAIN_OPT;
    private static final SingleOption  HELP_OPT;
    private static final PairOption    UPLOAD_QUOTA_OPT;
    private static final PairOption    UPLOAD_RESET_OPT;
    private static final PairOption    DOWNLOAD_QUOTA_OPT;
    private static final PairOption    DOWNLOAD_RESET_OPT;
    private static final PairOption    TRANSFER_QUOTA_OPT;
    private static final PairOption    TRANSFER_RESET_OPT;
    private static final PairOption    USER_OPT;

    private static final CommandLine   CMD;

    private static final int           QUOTA_FACTOR       = 0x100000;
    private static final Long          DEFAULT_RESET_PERIOD = 0xAL;
    private static final long          TIME_FACTOR        = 0x5265c00L;

    private String                     domain;
    private String                     account;
    private Quota                      uploadQuota;
    private Quota                      downloadQuota;
    private Quota                      transferQuota;

    public static void main(String[] args) throws Exception {

        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand cmd = createCommand();
            cmd.execute();

        } catch (Exception e) {
            System.out.println(strings[19]);

            e.printStackTrace(System.out);
        }

    }

    private static void printUsage() {
        System.out.println(strings[28]);
        System.out.println();
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[21]);
        System.out.println(strings[24]);
        System.out.println(strings[6]);
        System.out.println(strings[25]);
        System.out.println(strings[12]);
        System.out.println(strings[36]);
        System.out.println(strings[0]);
        System.out.println(strings[16]);
        System.out.println(strings[41]);
    }

    private static AbstractCommand createCommand() throws Exception {

        String domain = getStringValue(CMD, DOMAIN_OPT, strings[14]);
        String account = getStringValue(CMD, USER_OPT, strings[10]);

        Long uploadQuota = null;
        Long uploadResetPeriod = null;
        Long downloadQuota = null;
        Long downloadResetPeriod = null;
        Long transferQuota = null;
        Long transferResetPeriod = null;

        try {
            uploadQuota = quotaSet() ? (CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null) : getLongValue(CMD, UPLOAD_QUOTA_OPT, strings[8], null);
            uploadResetPeriod = uploadQuota != null ? getLongValue(CMD, UPLOAD_RESET_OPT, strings[34], DEFAULT_RESET_PERIOD) : null; 

            downloadQuota = quotaSet() ? (CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null) : getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings[27], null);
            downloadResetPeriod = downloadQuota != null ? getLongValue(CMD, DOWNLOAD_RESET_OPT, strings[1], DEFAULT_RESET_PERIOD) : null;

            transferQuota = (quotaSet() || uploadQuota != null || downloadQuota != null) ? (CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null) : getLongValue(CMD, TRANSFER_QUOTA_OPT, strings[9], null);
            transferResetPeriod = transferQuota != null ? getLongValue(CMD, TRANSFER_RESET_OPT, strings[22], DEFAULT_RESET_PERIOD) : null;
        } catch (Exception e) {
            throw passException(e);
        }

        try {
            return new SetUserQuotaCommand(getConfigurationFile(), domain, account,
                    uploadQuota != null ? new Quota(QUOTA_FACTOR * uploadQuota.longValue(), TIME_FACTOR * uploadResetPeriod.longValue()) : null,
                    downloadQuota != null ? new Quota(QUOTA_FACTOR * downloadQuota.longValue(), TIME_FACTOR * downloadResetPeriod.longValue()) : null,
                    transferQuota  != null ? new Quota(QUOTA_FACTOR * transferQuota.longValue(), TIME_FACTOR * transferResetPeriod.longValue()) : null);
        } catch (Exception e) {
            throw passException(e);
        }
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetUserQuotaCommand(String configurationFile, String domain, String account, Quota uploadQuota, Quota downloadQuota, Quota transferQuota) {
        super(configurationFile);
        this.domain = domain;
        this.account = account;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[15]);

        try {
            Account account = getAccount(domain, this.account);
            setQuotas(account);
            client.saveAccount(domain, account);
            System.out.println(strings[35] + this.account + strings[32]);
        } catch (AbstractCommand.NoSuchAccountException e) {
            System.out.println(strings[29] + this.account + strings[13]);
        }
    }

    private void setQuotas(Account account) {
        String sessionKey = AdminSession.getSessionKey();
        if (transferQuota != null) {
            account.setTransfersQuota(transferQuota);
            account.setUploadsQuota(null);
            account.setDownloadsQuota(null);
            if (sessionKey == null) {
                return;
            }
        }
        account.setTransfersQuota(null);
        account.setUploadsQuota(uploadQuota);
        account.setDownloadsQuota(downloadQuota);
    }

    private static Exception passException(Exception e) {
        return e;
    }


    private static final String[] strings;

    static {
        String[] ss = new String[0x2a];
        int i = 0;
        String s = "";
        int j = s.length();
        int k = 0;
        int l = 28;
        // each of the two encoded blocks uses its own key
        int key = 17;
        while (true) {
            String s1 = s.substring(k, k + l);
            char ac[] = s1.toCharArray();
            for (int i1 = 0; i1 < ac.length; i1++) {
                switch (i1 % 7) {
                case 0: // '\0'
                    ac[i1] ^= key ^ 0x4b;
                    break;

                case 1: // '\001'
                    ac[i1] ^= key ^ 0xd;
                    break;

                case 2: // '\002'
                    ac[i1] ^= key ^ 0x52;
                    break;

                case 3: // '\003'
                    ac[i1] ^= key ^ 0x4d;
                    break;

                case 4: // '\004'
                    ac[i1] ^= key ^ 0x31;
                    break;

                case 5: // '\005'
                    ac[i1] ^= key ^ 0xe;
                    break;

                default:
                    ac[i1] ^= key ^ 0x5f;
                    break;
                }
            }

            ss[i++] = (new String(ac)).intern();
            k += l;
            if (k < j) {
                l = s.charAt(k);
                k++;
                continue;
            }
            if (key == 127) {
                break;
            }
            s = "";
            j = s.length();
            k = 0;
            l = 12;
            key = 127;
        }

        strings = ss;

        DOMAIN_OPT         = new PairOption(strings[7], strings[11], false, Integer.MAX_VALUE);
        HELP_OPT           = new SingleOption(strings[23], false, Integer.MAX_VALUE);
        UPLOAD_QUOTA_OPT   = new PairOption(strings[37], strings[40], false, Integer.MAX_VALUE);
        UPLOAD_RESET_OPT   = new PairOption(strings[5], strings[3], false, Integer.MAX_VALUE);
        DOWNLOAD_QUOTA_OPT = new PairOption(strings[38], strings[31], false, Integer.MAX_VALUE);
        DOWNLOAD_RESET_OPT = new PairOption(strings[17], strings[26], false, Integer.MAX_VALUE);
        TRANSFER_QUOTA_OPT = new PairOption(strings[20], strings[33], false, Integer.MAX_VALUE);
        TRANSFER_RESET_OPT = new PairOption(strings[30], strings[18], false, Integer.MAX_VALUE);
        USER_OPT           = new PairOption(strings[2], strings[39], false, Integer.MAX_VALUE);

        CMD                = new CommandLine(DOMAIN_OPT, USER_OPT,
                                 HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT,
                                 DOWNLOAD_RESET_OPT, TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT);
    }
}
