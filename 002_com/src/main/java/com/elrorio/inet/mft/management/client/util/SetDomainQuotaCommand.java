/*
 * Replaces a domain's upload, download and transfer quota restrictions with sizes given in
 * megabytes and reset periods given in days. createCommand reads these from CMD or by prompting,
 * converts them into Quota objects in bytes and milliseconds, and passes them to the constructor,
 * where null marks a quota that is not set. process loads the domain's restriction service
 * descriptors, drops every existing quota descriptor, appends descriptors for the non-null quotas
 * and writes the list back. A transfer quota excludes separate upload and download quotas.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxDownloadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxTransfersServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.MaxUploadsServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SetDomainQuotaCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption("-uq", "upload quota", false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption("-ur", "upload reset period", false, Integer.MAX_VALUE);

    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption("-dq", "download quota", false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption("-dr", "download reset period", false, Integer.MAX_VALUE);

    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption("-tq", "max transfer quota", false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption("-tr", "transfers reset period", false, Integer.MAX_VALUE);



    private static final CommandLine CMD = new CommandLine(new Option[]{
            DOMAIN_OPT, HELP_OPT,
            UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT,
            DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT,
            TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT, });

    /**
     * Megabytes to bytes: 1 MB is 1,048,576 bytes.
     */
    private static final int QUOTA_FACTOR = 1024 * 1024;
    /**
     * Default handed to getLongValue for each reset period: 10 days.
     */
    private static final Long DEFAULT_RESET_PERIOD = new Long(10);
    /**
     * Days to milliseconds, 86,400,000 per day; the int product fits before it is widened to long.
     */
    private static final long TIME_FACTOR = 24 * 60 * 60 * 1000;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            // Help exits with status 1 without running the command.
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            // No explicit exit follows; on success or on a caught exception main simply returns.
            createCommand().execute();
        } catch (Exception e) {
            // This catch also takes the NumberFormatException thrown when a quota option is not a
            // whole number.
            System.out.println("Error setting domain quota: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-setuserquota [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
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

        // If no quota option was given, each quota is asked for, with null as the blank default.
        // If any quota option was given, quotas left off become null without a prompt; for
        // example, with only -uq 5 set, download and transfer are null.
        Long uploadQuotaMb = !quotaSet() ? getLongValue(CMD, UPLOAD_QUOTA_OPT, "Enter upload quota in MB (blank for no quota): ", null) :
                (CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null);
        // A reset period is read only for a quota that is set, with 10 days as the default.
        Long uploadResetDays = uploadQuotaMb != null ?
                getLongValue(CMD, UPLOAD_RESET_OPT, "Enter reset period in days for upload quota: ", DEFAULT_RESET_PERIOD) : null;

        Long downloadQuotaMb = !quotaSet() ? getLongValue(CMD, DOWNLOAD_QUOTA_OPT, "Enter download quota in MB (blank for no quota): ", null) :
                (CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null);
        Long downloadResetDays = downloadQuotaMb != null ?
                getLongValue(CMD, DOWNLOAD_RESET_OPT, "Enter reset period in days for download quota: ", DEFAULT_RESET_PERIOD) : null;

        // In interactive mode the transfer quota is asked for only when upload and download were
        // both left blank, since addNewQuotas lets a transfer quota override them.
        Long transferQuotaMb = !quotaSet() && uploadQuotaMb == null && downloadQuotaMb == null ? getLongValue(CMD, TRANSFER_QUOTA_OPT, "Enter transfer quota in MB (blank for no quota): ", null) :
                (CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null);
        Long transferResetDays = transferQuotaMb != null ? getLongValue(CMD, TRANSFER_RESET_OPT, "Enter reset period in days for transfer quota: ", DEFAULT_RESET_PERIOD) : null;

        // Example: -uq 5 with a 10-day reset gives Quota(5 * 1,048,576 = 5,242,880 bytes, 10 *
        // 86,400,000 = 864,000,000 ms).
        return new SetDomainQuotaCommand(getConfigFile(), domain,
                uploadQuotaMb != null ? new Quota(uploadQuotaMb.longValue() * QUOTA_FACTOR, uploadResetDays.longValue() * TIME_FACTOR) : null,
                downloadQuotaMb != null ? new Quota(downloadQuotaMb.longValue() * QUOTA_FACTOR, downloadResetDays.longValue() * TIME_FACTOR) : null,
                transferQuotaMb != null ? new Quota(transferQuotaMb.longValue() * QUOTA_FACTOR, transferResetDays.longValue() * TIME_FACTOR) : null);
    }

    /**
     * True when any quota option appears on the command line; it depends only on CMD, so every
     * call in createCommand gives the same answer.
     */
    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    private String domain;
    /**
     * A null field means no quota of that kind.
     */
    private Quota uploadQuota;
    private Quota downloadQuota;
    private Quota transferQuota;

    public SetDomainQuotaCommand(String configFile, String domain, Quota uploadQuota, Quota downloadQuota, Quota transferQuota) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    protected void process() throws Exception {
        System.out.println("Setting domain quotas...");
        try {
            DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
            // Copied into a LinkedList so that the iterator can remove entries and new ones can be
            // appended.
            List list = new LinkedList(Arrays.asList(domainDescriptor.findServiceDescriptors(RESTRICTIONS_SERVICES)));
            removeOldQuotas(list);
            addNewQuotas(list);
            // All restriction services, quota and non-quota alike, are written back together.
            manager.setRestrictionServices(domain, (ServiceDescriptor[]) list.toArray(new ServiceDescriptor[list.size()]));
            System.out.println("Domain " + domain + " has been updated.");
        } catch (NoSuchDomainException nsde) {
            System.out.println("Domain '" + domain + "' is not found.");
        }
    }

    /**
     * Removes all three quota kinds whichever new quotas are set, so a null quota clears an
     * existing one; removing through the iterator avoids a ConcurrentModificationException.
     */
    private void removeOldQuotas(final List list) {
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            ServiceDescriptor descriptor = (ServiceDescriptor) iterator.next();
            if (descriptor instanceof MaxUploadsServiceDescriptor ||
                    descriptor instanceof MaxDownloadsServiceDescriptor ||
                    descriptor instanceof MaxTransfersServiceDescriptor) {
                iterator.remove();
            }
        }
    }

    private void addNewQuotas(final List list) {
        // When a transfer quota is set, upload and download descriptors are not added even if
        // those quotas are non-null.
        if (transferQuota != null) {
            list.add(new MaxTransfersServiceDescriptor(transferQuota.getBytes(), transferQuota.getResetPeriod()));
        } else {
            if (uploadQuota != null) {
                list.add(new MaxUploadsServiceDescriptor(uploadQuota.getBytes(), uploadQuota.getResetPeriod()));
            }
            if (downloadQuota != null) {
                list.add(new MaxDownloadsServiceDescriptor(downloadQuota.getBytes(), downloadQuota.getResetPeriod()));
            }
        }
    }

}
