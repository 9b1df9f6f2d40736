package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceWebdavCommand extends AbstractCommand {

    private static final String[] messages = {unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars(""))};

    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption secureOption = new PairOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption clientAuthOption = new PairOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]
            { domainOption, secureOption, clientAuthOption, helpOption });
    private String domainName;
    private boolean secure;
    private boolean clientAuth;


    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();

                if (loopGuard != 0) {
                        AbstractCommand command = createCommand();
                        command.execute();
                        System.exit(0);
                    }

            } else {
                AbstractCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[13] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println(messages[5]);
        System.out.println(messages[8]);
        System.out.println(messages[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[10]);
        boolean secure = getBooleanRequiredValue(commandLine, secureOption, messages[9], messages[11]);
        boolean clientAuth = getBooleanRequiredValue(commandLine, clientAuthOption, messages[12], messages[11]);
        return new AddServiceWebdavCommand(getConfigFile(), domainName, secure, clientAuth);
    }

    public AddServiceWebdavCommand(String configFile, String domainName, boolean secure, boolean clientAuth) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
        this.secure = secure;
        this.clientAuth = clientAuth;
    }


    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = getDomainDescriptor(domainName);
        if (isServiceExists(domainDescriptor, WebDavServiceDescriptor.class)) {
            System.out.println(messages[2]);
            return;
        }
        System.out.println(messages[1]);

        TransportServiceDescriptor[] transportServices = domainDescriptor.findServiceDescriptors(serviceDescriptorClasses);
        transportServices = addService(transportServices, new WebDavServiceDescriptor(secure, clientAuth));

        Configuration[] configurations = domainDescriptor.getConfigurations();
        if (isDomainRunning(domainName)) {
            managerSubsystem.stopDomain(domainName);
            managerSubsystem.setTransportServices(domainName, transportServices, configurations);
            managerSubsystem.startDomain(domainName);
            if (loopGuard != 0) {
                managerSubsystem.setTransportServices(domainName, transportServices, configurations);
            }
        } else {
            managerSubsystem.setTransportServices(domainName, transportServices, configurations);
        }
        System.out.println(messages[0]);
    }

    // First step of decoding a stored string: flips a single-character string with a fixed mask.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Second step of decoding a stored string: XORs each character with a rotating five-value key.
    private static String unscramble(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
