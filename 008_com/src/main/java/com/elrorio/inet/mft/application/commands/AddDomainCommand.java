package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.managedtransfer.AddressBookServiceDescriptor;
import com.elrorio.inet.managedtransfer.DropZoneServiceDescriptor;
import com.elrorio.inet.filetransfer.TradingPartnerServiceDescriptor;
import com.elrorio.inet.managedtransfer.WebThemeServiceDescriptor;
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
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddDomainCommand extends AbstractCommand {

    private static final PairOption domainOption;
    private static final PairOption logDirOption;
    private static final PairOption storeDirOption;
    private static final SingleOption helpOption;

    private static final CommandLine commandLine;

    private final String domainName;
    private final String logPath;
    private final String storePath;

    public static void main(String[] args) {

        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();

        } catch (Exception e) {
            System.out.println(strings[14]
                         + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[3]);
        System.out.println();
        System.out.println(strings[4]);
        System.out.println();
        System.out.println(strings[5]);
        System.out.println(strings[1]);
        System.out.println(strings[0]);
        System.out.println(strings[2]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainArg   = getStringValue(commandLine, domainOption, strings[17]);
        String logPathArg  = getStringValue(commandLine, logDirOption, strings[16]);
        String storePathArg = getStringValue(commandLine, storeDirOption, strings[15]);
        return new AddDomainCommand(getConfigFile(), domainArg, logPathArg, storePathArg);
    }

    public AddDomainCommand(String configFilePath, String domainName, String logPath,
                            String storePath) throws ManagerException {
        super(configFilePath);

        this.domainName = domainName;
        this.logPath = logPath;
        this.storePath = storePath;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[8]
                     + domainName
                     + strings[7]);

        DomainDescriptor domain = createDomainDescriptor();
        managerSubsystem.addDomain(domain);
        managerSubsystem.startDomain(domainName);

        System.out.println(strings[6]
                     + domainName
                     + strings[9]);
    }

    private DomainDescriptor createDomainDescriptor() {
        DomainDescriptor domain = new DomainDescriptor(domainName, "");

        domain.addServiceDescriptor(new FileStoreServiceDescriptor(storePath));
        domain.addServiceDescriptor(new FileLogServiceDescriptor(logPath, strings[10], 0L));
        domain.addServiceDescriptor(new AccountAuthenticationServiceDescriptor());
        domain.addServiceDescriptor(new StatisticsServiceDescriptor());
        domain.addServiceDescriptor(new ReportServiceDescriptor());
        domain.addServiceDescriptor(new ResourceServiceDescriptor());
        domain.addServiceDescriptor(new EventServiceDescriptor());
        domain.addServiceDescriptor(new IPAccessServiceDescriptor(
                new IPAccessRule[] {new IPAccessRule(strings[13], strings[12], true),
                                    new IPAccessRule(strings[11], strings[12], true)}));
        domain.addServiceDescriptor(new DirectoryMonitorServiceDescriptor());
        domain.addServiceDescriptor(new PasswordServiceDescriptor());
        domain.addServiceDescriptor(new AccountTemplateServiceDescriptor());
        domain.addServiceDescriptor(new DropZoneServiceDescriptor());
        domain.addServiceDescriptor(new WebThemeServiceDescriptor());
        domain.addServiceDescriptor(new TradingPartnerServiceDescriptor());
        domain.addServiceDescriptor(new AddressBookServiceDescriptor());

        return domain;
    }
    static {
        domainOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        logDirOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        storeDirOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        helpOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);

        commandLine = new CommandLine(
                new Option[] {domainOption,
                              logDirOption, storeDirOption,
                              helpOption});
    }

    private static final String[] strings = {
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
    };
    private static char[] toScrambledChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x62;
        return chars;
    }

    // XOR-decodes the characters in place with a five-byte repeating key
    private static String unscramble(char[] encr) {
        char[] unscr = encr;
        for (int i = 0, len = unscr.length; i < len; i++) {
            switch (i % 5) {
                case 0: unscr[i] ^= 0x3e; break;
                case 1: unscr[i] ^= 0x8; break;
                case 2: unscr[i] ^= 0x25; break;
                case 3: unscr[i] ^= 0x7b; break;
                default: unscr[i] ^= 0x62; break;
            }
        }
        return new String(unscr).intern();
    }
}
