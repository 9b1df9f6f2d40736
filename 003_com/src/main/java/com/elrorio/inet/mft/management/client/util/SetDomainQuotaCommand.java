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

    private static final String[] strings = {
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

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption(decodeString(toXorChars("")),
            decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new com.elrorio.util.cli.Option[] {
            DOMAIN_OPT, HELP_OPT,
            UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT,
            DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT,
            TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT
    });

    private static final int QUOTA_FACTOR = 1048576;
    private static final Long DEFAULT_RESET_PERIOD = new Long(10);
    private static final long TIME_FACTOR = 24 * 60 * 60 * 1000;

    private String domain;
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
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(strings[22] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[12]);
        System.out.println();
        System.out.println(strings[15]);
        System.out.println();
        System.out.println(strings[13]);
        System.out.println(strings[17]);
        System.out.println(strings[14]);
        System.out.println(strings[18]);
        System.out.println(strings[16]);
        System.out.println(strings[19]);
        System.out.println(strings[21]);
        System.out.println(strings[20]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[5]);
        Long uploadQuota = !quotaSet() ? getLongValue(CMD, UPLOAD_QUOTA_OPT, strings[8], null) :
                (CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null);
        Long uploadResetPeriod = ((uploadQuota != null) ? getLongValue(CMD, UPLOAD_RESET_OPT,
                strings[11], DEFAULT_RESET_PERIOD) : null);
        Long downloadQuota = !quotaSet() ? getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings[9], null) :
                (CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null);
        Long downloadResetPeriod = ((downloadQuota != null) ? getLongValue(CMD, DOWNLOAD_RESET_OPT,
                strings[10], DEFAULT_RESET_PERIOD) : null);
        Long transferQuota = (!quotaSet() && uploadQuota == null && downloadQuota == null ?
                getLongValue(CMD, TRANSFER_QUOTA_OPT, strings[7], null) :
                (CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null));
        Long transferResetPeriod = ((transferQuota != null) ? getLongValue(CMD, TRANSFER_RESET_OPT,
                strings[6], DEFAULT_RESET_PERIOD) : null);
        return new SetDomainQuotaCommand(getConfigFile(), domain,
                uploadQuota != null ? new Quota(uploadQuota.longValue() * QUOTA_FACTOR,
                        uploadResetPeriod.longValue() * TIME_FACTOR) : null,
                downloadQuota != null ? new Quota(downloadQuota.longValue() * QUOTA_FACTOR,
                        downloadResetPeriod.longValue() * TIME_FACTOR) : null,
                transferQuota != null ? new Quota(transferQuota.longValue() * QUOTA_FACTOR,
                        transferResetPeriod.longValue() * TIME_FACTOR) : null);
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) ||
                CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    public SetDomainQuotaCommand(String configFile, String domain, Quota uploadQuota, Quota downloadQuota,
                                 Quota transferQuota) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[3]);
        try {
            DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
            List services = new LinkedList(Arrays.asList(domainDescriptor
                    .findServiceDescriptors(RESTRICTIONS_SERVICES)));
            removeOldQuotas(services);
            addNewQuotas(services);
            manager.setRestrictionServices(domain, (ServiceDescriptor[]) services
                    .toArray(new ServiceDescriptor[services.size()]));
            System.out.println(strings[1] + domain + strings[0]);
        } catch (NoSuchDomainException e) {
            System.out.println(strings[2] + domain + strings[4]);
        }
    }

    private void removeOldQuotas(List list) {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            ServiceDescriptor serviceDescriptor = (ServiceDescriptor) iterator.next();
            if (serviceDescriptor instanceof MaxUploadsServiceDescriptor ||
                    serviceDescriptor instanceof MaxDownloadsServiceDescriptor ||
                    serviceDescriptor instanceof MaxTransfersServiceDescriptor) {
                iterator.remove();
            }
        }
    }

    private void addNewQuotas(List list) {
        if (transferQuota != null) {
            list.add(new MaxTransfersServiceDescriptor(transferQuota.getBytes(),
                    transferQuota.getResetPeriod()));
        } else {
            if (uploadQuota != null) {
                list.add(new MaxUploadsServiceDescriptor(uploadQuota.getBytes(),
                        uploadQuota.getResetPeriod()));
            }
            if (downloadQuota != null) {
                list.add(new MaxDownloadsServiceDescriptor(downloadQuota.getBytes(),
                        downloadQuota.getResetPeriod()));
            }
        }
    }

    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 75;
        }
        return cc;
    }

    private static String decodeString(char[] cc) {
        for (int i = 0, n = cc.length; i < n; i++) {
            // repeating five-character XOR key
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 75;
                    break;
            }
            cc[i] ^= key;
        }
        return new String(cc).intern();
    }
}
