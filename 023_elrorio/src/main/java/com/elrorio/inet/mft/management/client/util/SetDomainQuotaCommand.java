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

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_QUOTA_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption UPLOAD_RESET_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_QUOTA_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DOWNLOAD_RESET_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_QUOTA_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption TRANSFER_RESET_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[] {
            DOMAIN_OPT, HELP_OPT, UPLOAD_QUOTA_OPT, UPLOAD_RESET_OPT, DOWNLOAD_QUOTA_OPT, DOWNLOAD_RESET_OPT,
            TRANSFER_QUOTA_OPT, TRANSFER_RESET_OPT });

    private static final int QUOTA_FACTOR = 1024*1024;
    private static final Long DEFAULT_RESET_PERIOD = new Long(10);
    private static final long TIME_FACTOR = 1000l*60l*60l*24l;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if(CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            } else {
                createCommand().execute();
            }
        } catch (Exception e) {
            System.out.println(strings[22] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[14]);
        System.out.println();
        System.out.println(strings[12]);
        System.out.println();
        System.out.println(strings[20]);
        System.out.println(strings[15]);
        System.out.println(strings[16]);
        System.out.println(strings[13]);
        System.out.println(strings[18]);
        System.out.println(strings[19]);
        System.out.println(strings[21]);
        System.out.println(strings[17]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[6]);
        Long uploadQuota = null, uploadResetPeriod = null;
        if(quotaSet()) {
            uploadQuota = CMD.isSet(UPLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(UPLOAD_QUOTA_OPT)) : null;
            if(uploadQuota != null) {
                uploadResetPeriod = getLongValue(CMD, UPLOAD_RESET_OPT, strings[11], DEFAULT_RESET_PERIOD);
            }
        } else {
            uploadQuota = getLongValue(CMD, UPLOAD_QUOTA_OPT, strings[7], null);
            if(uploadQuota != null) {
                uploadResetPeriod = getLongValue(CMD, UPLOAD_RESET_OPT, strings[11], DEFAULT_RESET_PERIOD);
            }
        }
        Long downloadQuota = null, downloadResetPeriod = null;
        if(quotaSet()) {
            downloadQuota = CMD.isSet(DOWNLOAD_QUOTA_OPT) ? new Long(CMD.getOptionValue(DOWNLOAD_QUOTA_OPT)) : null;
            if(downloadQuota != null) {
                downloadResetPeriod = getLongValue(CMD, DOWNLOAD_RESET_OPT, strings[8], DEFAULT_RESET_PERIOD);
            }
        } else {
            downloadQuota = getLongValue(CMD, DOWNLOAD_QUOTA_OPT, strings[9], null);
            if(downloadQuota != null) {
                downloadResetPeriod = getLongValue(CMD, DOWNLOAD_RESET_OPT, strings[8], DEFAULT_RESET_PERIOD);
            }
        }
        Long transferQuota = null, transferResetPeriod = null;
        if(!quotaSet() && uploadQuota == null && downloadQuota == null) {
            transferQuota = getLongValue(CMD, TRANSFER_QUOTA_OPT, strings[5], null);
            if(transferQuota != null) {
                transferResetPeriod = getLongValue(CMD, TRANSFER_RESET_OPT, strings[10], DEFAULT_RESET_PERIOD);
            }
        } else {
            transferQuota = CMD.isSet(TRANSFER_QUOTA_OPT) ? new Long(CMD.getOptionValue(TRANSFER_QUOTA_OPT)) : null;
            if(transferQuota != null) {
                transferResetPeriod = getLongValue(CMD, TRANSFER_RESET_OPT, strings[10], DEFAULT_RESET_PERIOD);
            }
        }
        Quota uploadQuotaObject = null, downloadQuotaObject = null, transferQuotaObject = null;
        if(uploadQuota != null) uploadQuotaObject = new Quota(uploadQuota.longValue()*QUOTA_FACTOR,
                                                              uploadResetPeriod.longValue()*TIME_FACTOR);
        if(downloadQuota != null) downloadQuotaObject = new Quota(downloadQuota.longValue()*QUOTA_FACTOR,
                                                                  downloadResetPeriod.longValue()*TIME_FACTOR);
        if(transferQuota != null) transferQuotaObject = new Quota(transferQuota.longValue()*QUOTA_FACTOR,
                                                                  transferResetPeriod.longValue()*TIME_FACTOR);
        return new SetDomainQuotaCommand(getConfigFile(), domain, uploadQuotaObject, downloadQuotaObject, transferQuotaObject);
    }

    private static boolean quotaSet() {
        return CMD.isSet(UPLOAD_QUOTA_OPT) || CMD.isSet(DOWNLOAD_QUOTA_OPT) || CMD.isSet(TRANSFER_QUOTA_OPT);
    }

    private String domain;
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

    @Override
    protected void process() throws Exception {
        System.out.println(strings[3]);

        try {
            DomainDescriptor domain = getDomainDescriptor(this.domain);

            List services = new LinkedList(Arrays.asList(domain.findServiceDescriptors(RESTRICTIONS_SERVICES)));
            removeOldQuotas(services);
            addNewQuotas(services);

            manager.setRestrictionServices(this.domain, (ServiceDescriptor[]) services.toArray(new ServiceDescriptor[services.size()]));
            System.out.println(strings[2] + this.domain + strings[4]);
        } catch(AbstractCommand.NoSuchDomainException e) {
            System.out.println(strings[0] + this.domain + strings[1]);
        }
    }

    private void removeOldQuotas(List services) {
        int guard = AbstractCommand.counter;

        for(Iterator iterator = services.iterator(); iterator.hasNext();) {
            ServiceDescriptor service = (ServiceDescriptor) iterator.next();
            if(service instanceof MaxUploadsServiceDescriptor ||
                    service instanceof MaxDownloadsServiceDescriptor ||
                    service instanceof MaxTransfersServiceDescriptor)
                iterator.remove();
            if(guard != 0) break;
        }
    }

    private void addNewQuotas(List services) {
        if(transferQuota != null) {
            services.add(new MaxTransfersServiceDescriptor(transferQuota.getBytes(), transferQuota.getResetPeriod()));
            return;
        }

        if(uploadQuota != null)
            services.add(new MaxUploadsServiceDescriptor(uploadQuota.getBytes(), uploadQuota.getResetPeriod()));
        if(downloadQuota != null)
            services.add(new MaxDownloadsServiceDescriptor(downloadQuota.getBytes(), downloadQuota.getResetPeriod()));
    }

    private static final String strings[] = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };
    
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char) (chars[0] ^ 23);
        return chars;
    }
    
    // XORs each character with a key that cycles every five positions
    private static String decodeString(char[] chars) {
        for(int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }
}
