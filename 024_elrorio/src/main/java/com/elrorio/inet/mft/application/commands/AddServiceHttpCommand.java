package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceHttpCommand extends AbstractCommand {

    private static final PairOption domainOption;
    private static final PairOption secureOption;
    private static final PairOption activeOption;
    private static final SingleOption helpOption;
    private static final CommandLine commandLine;
    private String domainName;
    private boolean secureFlag;
    private boolean activeFlag;

    private static final String[] messages;

    static {
        messages = new String[]{
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(
                "")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(
                "")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(
                "")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars(""))
        };

        domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                false, Integer.MAX_VALUE);
        secureOption = new PairOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        activeOption = new PairOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[]{domainOption, secureOption, activeOption, helpOption});
    }

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);

            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (stopAfterFirstMatch) {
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
            System.out.println(messages[4] + e.getMessage());
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[8]);
        System.out.println();
        System.out.println(messages[9]);
        System.out.println();
        System.out.println(messages[11]);
        System.out.println(messages[10]);
        System.out.println(messages[13]);
        System.out.println(messages[12]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, messages[3]);
        boolean secure = getBooleanRequiredValue(commandLine, secureOption, messages[2],
                messages[1]);
        boolean active = getBooleanRequiredValue(commandLine, activeOption, messages[0],
                messages[1]);
        return new AddServiceHttpCommand(getConfigFile(), domain, secure, active);
    }

    public AddServiceHttpCommand(String configFile, String domainName, boolean secureFlag, boolean activeFlag) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
        this.secureFlag = secureFlag;
        this.activeFlag = activeFlag;
    }

    @Override
    protected void process() throws Exception {
        DomainDescriptor domainDescriptor = getDomainDescriptor(domainName);
        if (isServiceExists(domainDescriptor, HttpServiceDescriptor.class)) {
            System.out.println(messages[5]);
            return;
        }
        System.out.println(messages[6]);
        TransportServiceDescriptor[] descriptors = addService(
                domainDescriptor.findServiceDescriptors(transportDescriptorClasses),
                new HttpServiceDescriptor(secureFlag, activeFlag)
        );
        Configuration[] configurations = domainDescriptor.getConfigurations();
        if (isDomainRunning(domainName)) {
            managerSubsystem.stopDomain(domainName);
            managerSubsystem.setTransportServices(domainName, descriptors, configurations);
            managerSubsystem.startDomain(domainName);
            if (stopAfterFirstMatch) {
                managerSubsystem.setTransportServices(domainName, descriptors, configurations);
            }
        } else {
            managerSubsystem.setTransportServices(domainName, descriptors, configurations);
        }
        System.out.println(messages[7]);
    }

    // First step of decoding an encoded literal: single-character strings get an extra XOR.
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\025';
        }
        return chars;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String xorDecode(char[] input) {
        for (int i = 0, len = input.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 51; break;
                case 1: key = 69; break;
                case 2: key = 6; break;
                case 3: key = 58; break;
                default: key = 21; break;
            }
            input[i] = (char) (input[i] ^ key);
        }
        return new String(input).intern();
    }
}
