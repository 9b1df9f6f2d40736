package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceSftpCommand extends AbstractCommand {

    private static final PairOption domainOption;
    private static final PairOption hostOption;
    private static final PairOption portOption;
    private static final PairOption userOption;
    private static final PairOption keyOption;
    private static final SingleOption helpOption;
    private static final CommandLine commandLine;
    private String domainName;
    private String host;
    private int port;
    private String userName;
    private String keyPath;

    private static final String[] messages;

    static {
        messages = new String[]{
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(
                "")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(
                "")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(
                "")), xorDecode(toXorChars("")),
                xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
        };

        domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                false, Integer.MAX_VALUE);
        hostOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);
        portOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);
        userOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);
        keyOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);
        helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
        commandLine = new CommandLine(
                new Option[]{domainOption, hostOption, portOption, userOption, helpOption, keyOption}
        );
    }

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);

            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception e) {
            System.out.println(messages[14] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[9]);
        System.out.println();
        System.out.println(messages[8]);
        System.out.println(messages[7]);
        System.out.println(messages[10]);
        System.out.println(messages[11]);
        System.out.println(messages[6]);
        System.out.println(messages[4]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, messages[3]);
        String host = getStringValue(commandLine, hostOption, messages[1]);
        int port = getLongValue(commandLine, portOption, messages[2], new Long(22)).intValue();
        String user = getStringValue(commandLine, userOption, messages[0]);

        String keyPath = commandLine.isSet(keyOption) ? commandLine.getOptionValue(keyOption) : "";

        return new AddServiceSftpCommand(getConfigFile(), domain, host, port, user, keyPath);
    }

    public AddServiceSftpCommand(String configFile, String domainName, String host, int port,
                                 String userName, String keyPath)
            throws ManagerException {
        super(configFile);
        this.domainName = domainName;
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.keyPath = keyPath;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[12]);
        DomainDescriptor domainDescriptor = getDomainDescriptor(domainName);
        boolean domainRunning = isDomainRunning(domainName);
        if (domainRunning) {
            managerSubsystem.stopDomain(domainName);
        }
        managerSubsystem.setTransportServices(domainName, addService(
                domainDescriptor.findServiceDescriptors(transportDescriptorClasses),
                new SftpServiceDescriptor(host, port, userName, getKey(keyPath))
        ), domainDescriptor.getConfigurations());
        if (domainRunning) {
            managerSubsystem.startDomain(domainName);
        }
        System.out.println(messages[13]);
    }

    // First step of decoding an encoded literal: single-character strings get an extra XOR.
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '0';
        }
        return chars;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String xorDecode(char[] input) {
        for (int i = 0, len = input.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 103; break;
                case 1: key = 20; break;
                case 2: key = 97; break;
                case 3: key = 59; break;
                default: key = 48; break;
            }
            input[i] = (char) (input[i] ^ key);
        }
        return new String(input).intern();
    }
}
