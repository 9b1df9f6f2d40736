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

    // - - - C o n s t a n t s
    private static final PairOption DOMAIN_OPT;

    private static final SingleOption HELP_OPT;

    private static final PairOption UPLOAD_QUOTA_OPT;

    private static final PairOption UPLOAD_RESET_OPT;

    private static final PairOption DOWNLOAD_QUOTA_OPT;

    private static final PairOption DOWNLOAD_RESET_OPT;

    private static final PairOption TRANSFER_QUOTA_OPT;

    private static final PairOption TRANSFER_RESET_OPT;

    private static final int QUOTA_FACTOR;

    private static final Long DEFAULT_RESET_PERIOD;

    private static final long TIME_FACTOR;

    private static final CommandLine CMD;

    // - - - M e m b e r s
    private String domain;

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
            decodeString(toXorChars("")),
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

        CMD = new CommandLine(new Option[]{
            DOMAIN_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT,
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
            System.out.println(STRINGS[22] + ex.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(STRINGS[19]);
        System.out.println();
        System.out.println(STRINGS[21]);
        System.out.println();

        System.out.println(STRINGS[16]);
        System.out.println(STRINGS[12]);

        System.out.println(STRINGS[15]);
        System.out.println(STRINGS[20]);

        System.out.println(STRINGS[18]);
        System.out.println(STRINGS[17]);

        System.out.println(STRINGS[13]);
        System.out.println(STRINGS[14]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[0]);
        Long uploadLimit, uploadReset;
        Long transferLimit, transferReset;
        Long downloadLimit, downloadReset;

        if (!quotaSet()) {
            uploadLimit = getLongValue(CMD, UPLOAD_QUOTA_OPT, STRINGS[5], null);
        } else {
            uploadLimit = CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null;
        }

        uploadReset = (uploadLimit != null) ? getLongValue(CMD, UPLOAD_RESET_OPT, STRINGS[6], DEFAULT_RESET_PERIOD)
                                           : null;

        if (!quotaSet()) {
            downloadLimit = getLongValue(CMD, DOWNLOAD_QUOTA_OPT, STRINGS[1], null);
        } else {
            downloadLimit = CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null;
        }

        downloadReset = (downloadLimit != null) ? getLongValue(CMD, DOWNLOAD_RESET_OPT, STRINGS[3], DEFAULT_RESET_PERIOD) : null;

        if (!quotaSet() && uploadLimit == null && downloadLimit == null) {
            transferLimit = getLongValue(CMD, TRANSFER_QUOTA_OPT, STRINGS[4], null);
        } else {
            transferLimit = CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null;
        }

        transferReset = (transferLimit != null) ? getLongValue(CMD, TRANSFER_RESET_OPT, STRINGS[2], DEFAULT_RESET_PERIOD) : null;

        return new SetDomainQuotaCommand(getConfigFile(),
            domain,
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

    public SetDomainQuotaCommand(String configFile,
                                 String domain,
                                 Quota uploadQuota,
                                 Quota downloadQuota,
                                 Quota transferQuota) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.uploadQuota = uploadQuota;
        this.downloadQuota = downloadQuota;
        this.transferQuota = transferQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(STRINGS[8]);

        // - - - try to get a domain
        try {
            DomainDescriptor descriptor = getDomainDescriptor(domain);

            // - - - getting existing restrictions
            List services = new LinkedList(Arrays.asList(descriptor.findServiceDescriptors(RESTRICTIONS_SERVICES)));

            removeOldQuotas(services);
            addNewQuotas(services);

            // - - - taking service descriptors template
            // - - - setting domain restriction services
            this.manager.setRestrictionServices(domain,
                (ServiceDescriptor[]) services.toArray(new ServiceDescriptor[services.size()]));

            System.out.println(STRINGS[7] + domain
                    + STRINGS[11]);
        } catch (NoSuchDomainException nsde) {
            System.out.println(STRINGS[10] + domain
                    + STRINGS[9]);
        }
    }

    private void removeOldQuotas(List services) {
        int flag = AbstractCommand.loopFlag;
        for (Iterator i = services.iterator(); i.hasNext();) {
            ServiceDescriptor descriptor = (ServiceDescriptor) i.next();

            if (descriptor instanceof MaxUploadsServiceDescriptor
                    || descriptor instanceof MaxDownloadsServiceDescriptor
                    || descriptor instanceof MaxTransfersServiceDescriptor) {
                i.remove();
            }
            if (flag != 0) {
                break;
            }
        }
    }

    private void addNewQuotas(List services) {
        if (transferQuota != null) {
            services.add(new MaxTransfersServiceDescriptor(transferQuota.getBytes(),
                transferQuota.getResetPeriod()));
            return;
        }

        if (uploadQuota != null) {
            services.add(new MaxUploadsServiceDescriptor(uploadQuota.getBytes(),
                uploadQuota.getResetPeriod()));
        }

        if (downloadQuota != null) {
            services.add(new MaxDownloadsServiceDescriptor(downloadQuota.getBytes(),
                downloadQuota.getResetPeriod()));
        }
    }

    // Converts the string to chars; a single char is pre-masked with a fixed key
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x2f;
        }
        return result;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String decodeString(final char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] ^= new int[]{
                0x02, 0x18, 0x7b, 0x1d, 0x2f
            }[i % 5];
        }
        return new String(chars).intern();
    }
}
