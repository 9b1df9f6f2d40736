package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ReportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.StatisticsServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddDomainCommand extends AbstractCommand {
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
    		decodeString(toXorChars(""))
    };

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption LOG_DIRECTORY_OPT
        = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption DATASTORE_DIRECTORY_OPT = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{
        DOMAIN_OPT, LOG_DIRECTORY_OPT, DATASTORE_DIRECTORY_OPT, HELP_OPT
    });

    private final String domain;
    private final String logDirectory;
    private final String datastoreDir;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(strings[4] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[9]);
        System.out.println();
        System.out.println(strings[11]);
        System.out.println();
        System.out.println(strings[10]);
        System.out.println(strings[14]);
        System.out.println(strings[13]);
        System.out.println(strings[12]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[1]);
        String logDir = getStringValue(CMD, LOG_DIRECTORY_OPT, strings[2]);
        String fileDir = getStringValue(CMD, DATASTORE_DIRECTORY_OPT, strings[0]);
        return new AddDomainCommand(getConfigFile(), domain, logDir, fileDir);
    }

    public AddDomainCommand(String config, String domain, String dir, String ds) throws ManagerException {
        super(config);
        this.domain = domain;
        this.logDirectory = dir;
        this.datastoreDir = ds;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[7] + domain + strings[6]);
        final DomainDescriptor descriptor = createDomainDescriptor();
        manager.addDomain(descriptor);
        manager.startDomain(domain);
        System.out.println(strings[5] + domain + strings[8]);
    }

    private DomainDescriptor createDomainDescriptor() {
        DomainDescriptor descriptor = new DomainDescriptor(domain, "");
        descriptor.addServiceDescriptor(new FileStoreServiceDescriptor(datastoreDir));
        descriptor.addServiceDescriptor(new FileLogServiceDescriptor(logDirectory, strings[3], 0L));
        descriptor.addServiceDescriptor(new AccountAuthenticationServiceDescriptor());
        descriptor.addServiceDescriptor(new StatisticsServiceDescriptor());
        descriptor.addServiceDescriptor(new ReportServiceDescriptor());
        descriptor.addServiceDescriptor(new ResourceServiceDescriptor());
        descriptor.addServiceDescriptor(new EventServiceDescriptor());
        descriptor.addServiceDescriptor(new IPAccessServiceDescriptor());
        descriptor.addServiceDescriptor(new DirectoryMonitorServiceDescriptor());
        descriptor.addServiceDescriptor(new PasswordServiceDescriptor());
        descriptor.addServiceDescriptor(new AccountTemplateServiceDescriptor());
        return descriptor;
    }

    // Decodes the XOR-encoded string constants
    private static char[] toXorChars(String text) {char[] chars = text.toCharArray();if (chars.length < 2) {chars[0] ^= 127;}return chars;}private static String decodeString(char[] chars) {int i = 0;int length;for (length = (chars).length; i < length; ) {chars[i] ^= (i % 5 == 0) ? 36 : (i % 5 == 1) ? 126 : (i % 5 == 2) ? 7 : (i % 5 == 3) ? 115 : 127; length = (chars).length; i++; }return new String (chars).intern();}
}
