package com.elrorio.inet.mft.application.commands;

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

    private final static PairOption domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption uploadsOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption uploadsPeriodOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption downloadsOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption downloadsPeriodOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption transfersOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static PairOption transfersPeriodOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private final static CommandLine commandLine = new CommandLine(new Option[] {
            domainOption, helpOption, uploadsOption, uploadsPeriodOption, downloadsOption, downloadsPeriodOption,
            transfersOption, transfersPeriodOption });

    private final static int BYTES_PER_MB = 1048576;
    private final static Long defaultPeriod = new Long(10);
    private final static long DAY_MILLIS = 86400000;
    private String domainName;
    private Quota uploadsQuota;
    private Quota downloadsQuota;
    private Quota transfersQuota;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println(encodedStrings[0] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(encodedStrings[17]);
        System.out.println();
        System.out.println(encodedStrings[20]);
        System.out.println();
        System.out.println(encodedStrings[14]);
        System.out.println(encodedStrings[18]);
        System.out.println(encodedStrings[15]);
        System.out.println(encodedStrings[19]);
        System.out.println(encodedStrings[21]);
        System.out.println(encodedStrings[22]);
        System.out.println(encodedStrings[13]);
        System.out.println(encodedStrings[16]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, encodedStrings[1]);
        Long uploadsMB = quotaSet() ? (commandLine.isSet(uploadsOption) ? new Long(commandLine.getOptionValue(uploadsOption)) : null) 
                : getLongValue(commandLine, uploadsOption, encodedStrings[7], null);
        Long uploadsPeriodDays = uploadsMB != null ? getLongValue(commandLine, uploadsPeriodOption, encodedStrings[3], defaultPeriod) : null;
        Long downloadsMB = quotaSet() ? (commandLine.isSet(downloadsOption) ? new Long(commandLine.getOptionValue(downloadsOption)) : null)
                : getLongValue(commandLine, downloadsOption, encodedStrings[4], null);
        Long downloadsPeriodDays = downloadsMB != null ? getLongValue(commandLine, downloadsPeriodOption, encodedStrings[6], defaultPeriod) : null;
        Long transfersMB = quotaSet() || uploadsMB != null || downloadsMB != null ? (commandLine.isSet(transfersOption) ? new Long(commandLine.getOptionValue(transfersOption)) : null) 
                : getLongValue(commandLine, transfersOption, encodedStrings[2], null);
        Long transfersPeriodDays = transfersMB != null ? getLongValue(commandLine, transfersPeriodOption, encodedStrings[5], defaultPeriod) : null;
        return new SetDomainQuotaCommand(
                getConfigFile(),
                domainName,
                uploadsMB != null ? new Quota(uploadsMB.longValue() * BYTES_PER_MB, uploadsPeriodDays.longValue() * DAY_MILLIS) : null,
                downloadsMB != null ? new Quota(downloadsMB.longValue() * BYTES_PER_MB, downloadsPeriodDays.longValue() * DAY_MILLIS) : null,
                transfersMB != null ? new Quota(transfersMB.longValue() * BYTES_PER_MB, transfersPeriodDays.longValue() * DAY_MILLIS) : null);
    }

    private static boolean quotaSet() {
        return 
        commandLine.isSet(uploadsOption) ||
        commandLine.isSet(downloadsOption) ||
        commandLine.isSet(transfersOption);
    }

    public SetDomainQuotaCommand(
        String configFile,
        String domainName,
        Quota uploadsQuota,
        Quota downloadsQuota,
        Quota transfersQuota
    ) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
        this.uploadsQuota = uploadsQuota;
        this.downloadsQuota = downloadsQuota;
        this.transfersQuota = transfersQuota;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[8]);
        try {
            DomainDescriptor domain = getDomainDescriptor(domainName);
            List serviceDescriptors = new LinkedList(Arrays.asList(domain.findServiceDescriptors(serviceClasses)));
            removeOldQuotas(serviceDescriptors);
            addNewQuotas(serviceDescriptors);
            managerSubsystem.setRestrictionServices(domainName, (ServiceDescriptor[]) serviceDescriptors.toArray(new ServiceDescriptor[serviceDescriptors.size()]));
            System.out.println(encodedStrings[12] + domainName + encodedStrings[10]);
        } catch (DomainNotFoundException e) {
            System.out.println(encodedStrings[11] + domainName + encodedStrings[9]);
        }
    }

    private void removeOldQuotas(List serviceDescriptors) {
        boolean flowFlag = AbstractCommand.flowFlag;
        Iterator it = serviceDescriptors.iterator();
        while (it.hasNext()) {
            ServiceDescriptor serviceDescriptor = (ServiceDescriptor) it.next();
            if (serviceDescriptor instanceof MaxUploadsServiceDescriptor || 
                    serviceDescriptor instanceof MaxDownloadsServiceDescriptor ||
                    serviceDescriptor instanceof MaxTransfersServiceDescriptor) {
                it.remove();
            }
            if (flowFlag) {
                break;
            }
        }
    }

    private void addNewQuotas(List serviceDescriptors) {
        if (transfersQuota != null)
            serviceDescriptors.add(new MaxTransfersServiceDescriptor(transfersQuota.getBytes(), transfersQuota.getResetPeriod()));
        else {
            if (uploadsQuota != null)
                serviceDescriptors.add(new MaxUploadsServiceDescriptor(uploadsQuota.getBytes(), uploadsQuota.getResetPeriod()));
            if (downloadsQuota != null)
                serviceDescriptors.add(new MaxDownloadsServiceDescriptor(downloadsQuota.getBytes(), downloadsQuota.getResetPeriod()));
        }
    }
    private static final String encodedStrings[] = new String[] { 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars("")), 
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x2F;
        return result;
    }

    private static String xorDecode(final char[] encoded) {
        char[] ca = encoded;
        for (int i = 0, n = ca.length; i < n; i++)
            ca[i] ^= i % 5 == 0 ? 0x77 : i % 5 == 1 ? 0x5A : i % 5 == 2 ? 0x21 : i % 5 == 3 ? 0x2C : 0x2F;
        return new String(ca).intern();
    }
}
