/*
 * Sets the upload, download and transfer quotas of one user account in a domain from megabyte
 * sizes and day-based reset periods. createCommand gathers the domain, user and quota values from
 * CMD or from prompts, converts each given quota into bytes and milliseconds, and builds the
 * command. process loads the account, overwrites all three quota fields and saves the account
 * through manager. A transfer quota and separate upload or download quotas exclude each other, and
 * transfer wins.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class SetUserQuotaCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption("-uq", "upload quota", false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption("-ur", "upload reset period", false, Integer.MAX_VALUE);

    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption("-dq", "download quota", false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption("-dr", "download reset period", false, Integer.MAX_VALUE);

    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption("-tq", "max transfer quota", false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption("-tr", "transfers reset period", false, Integer.MAX_VALUE);

    private static final PairOption USER_OPT = new PairOption("-u", "user", false, Integer.MAX_VALUE);



    private static final CommandLine CMD = new CommandLine(new Option[]{
            DOMAIN_OPT, USER_OPT, HELP_OPT,
            UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT,
            DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT,
            TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT, });

    /**
     * 1 MB is 1,048,576 bytes.
     */
    private static final int QUOTA_FACTOR = 1024 * 1024;
    /**
     * 10 days, the default offered for each reset period.
     */
    private static final Long DEFAULT_RESET_PERIOD = new Long(10);
    /**
     * 86,400,000 milliseconds per day; the int product does not overflow.
     */
    private static final long TIME_FACTOR = 24 * 60 * 60 * 1000;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            // -h prints usage and exits with status 1.
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            // Success and caught errors both return from main without an explicit exit.
            createCommand().execute();
        } catch (Exception e) {
            System.out.println("Error setting account quota: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-setuserquota [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-u the username");
        System.out.println("-uq max uploads quota (MB)");
        System.out.println("-ur uploads quota reset frequency (days)");
        System.out.println("-dq max downloads quota (MB)");
        System.out.println("-dr downloads quota reset frequency (days)");
        System.out.println("-tq max transfers quota (MB)");
        System.out.println("-tr transfers quota reset frequency (days)");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain: ");
        // The user name is read before any quota, from -u or by prompt.
        String accountName = getStringValue(CMD, USER_OPT, "Enter user: ");

        // Each quota is prompted for only when no quota option was given; otherwise the given
        // values are used and the rest become null.
        Long uploadQuotaMb = !quotaSet() ? getLongValue(CMD, UPLOAD_QUOTA_OPT, "Enter upload quota in MB (blank for no quota): ", null) :
                (CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null);
        // A reset period is asked for only for a quota that is set, with 10 days as the default.
        Long uploadResetDays = uploadQuotaMb != null ?
                getLongValue(CMD, UPLOAD_RESET_OPT, "Enter reset period in days for upload quota: ", DEFAULT_RESET_PERIOD) : null;

        Long downloadQuotaMb = !quotaSet() ? getLongValue(CMD, DOWNLOAD_QUOTA_OPT, "Enter download quota in MB (blank for no quota): ", null) :
                (CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null);
        Long downloadResetDays = downloadQuotaMb != null ?
                getLongValue(CMD, DOWNLOAD_RESET_OPT, "Enter reset period in days for download quota: ", DEFAULT_RESET_PERIOD) : null;

        // The interactive transfer prompt appears only if both upload and download were left
        // blank.
        Long transferQuotaMb = !quotaSet() && uploadQuotaMb == null && downloadQuotaMb == null ? getLongValue(CMD, TRANSFER_QUOTA_OPT, "Enter transfer quota in MB (blank for no quota): ", null) :
                (CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null);
        Long transferResetDays = transferQuotaMb != null ? getLongValue(CMD, TRANSFER_RESET_OPT, "Enter reset period in days for transfer quota: ", DEFAULT_RESET_PERIOD) : null;

        // Example: -tq 100 with -tr 7 gives Quota(104,857,600 bytes, 604,800,000 ms), with null
        // upload and download quotas.
        return new SetUserQuotaCommand(getConfigFile(), domain, accountName,
                uploadQuotaMb != null ? new Quota(uploadQuotaMb.longValue() * QUOTA_FACTOR, uploadResetDays.longValue() * TIME_FACTOR) : null,
                downloadQuotaMb != null ? new Quota(downloadQuotaMb.longValue() * QUOTA_FACTOR, downloadResetDays.longValue() * TIME_FACTOR) : null,
                transferQuotaMb != null ? new Quota(transferQuotaMb.longValue() * QUOTA_FACTOR, transferResetDays.longValue() * TIME_FACTOR) : null);
    }

    /**
     * Depends only on CMD, so it gives the same answer on each call in createCommand.
     */
    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    private String domain;
    /**
     * Account name as entered; in process the loaded Account local shadows it, hence this.account
     * there.
     */
    private String account;
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

    public SetUserQuotaCommand(final String configFile, final String domain, final String account, final Quota uploadQuota, final Quota downloadQuota, final Quota transferQuota) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.account = account;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    protected void process() throws Exception {
        System.out.println("Setting quota values...");
        try {
            // The Account returned here is changed in place and then passed to setAccount, so the
            // saved state comes from this object.
            Account account = getAccount(domain, this.account);
            setQuotas(account);
            manager.setAccount(domain, account);
            System.out.println("Account '" + this.account + "' was set with the new quotas.");
        } catch (NoSuchAccountException nsae) {
            System.out.println("Account '" + this.account + "' is not found.");
        }
    }

    /**
     * Each quota field is written on every run, so quotas not given are cleared: a transfer quota
     * nulls upload and download, and no transfer quota nulls transfer.
     */
    private void setQuotas(final Account account) {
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

}
