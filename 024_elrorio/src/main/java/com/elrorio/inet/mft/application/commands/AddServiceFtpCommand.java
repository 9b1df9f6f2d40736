package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceFtpCommand extends AbstractCommand {

    private static final String[] messages = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static final PairOption domainOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption bindAddressOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption portOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption rootDirectoryOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption keyNameOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]{domainOption, bindAddressOption, portOption, rootDirectoryOption, keyNameOption, helpOption});

    private final String domainName;
    private final String bindAddress;
    private final int port;
    private final String rootDirectory;
    private final String keyName;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[14] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[10]);
        System.out.println();
        System.out.println(messages[13]);
        System.out.println();
        System.out.println(messages[12]);
        System.out.println(messages[11]);
        System.out.println(messages[7]);
        System.out.println(messages[9]);
        System.out.println(messages[6]);
        System.out.println(messages[8]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[2]);
        String bindAddress = getStringValue(commandLine, bindAddressOption, messages[1]);
        int port = getLongValue(commandLine, portOption, messages[3], new Long(21)).intValue();
        String rootDirectory = getStringValue(commandLine, rootDirectoryOption, messages[0]);
        String keyName = commandLine.isSet(keyNameOption) ? commandLine.getOptionValue(keyNameOption) : "";
        return new AddServiceFtpCommand(getConfigFile(), domainName, bindAddress, port, rootDirectory, keyName);
    }

    public AddServiceFtpCommand(String configFilePath, String domainName, String bindAddress, int port, String rootDirectory, String keyName) throws ManagerException {
        super(configFilePath);
        this.domainName = domainName;
        this.bindAddress = bindAddress;
        this.port = port;
        this.rootDirectory = rootDirectory;
        this.keyName = keyName;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[4]);
        DomainDescriptor domainDescriptor = getDomainDescriptor(domainName);
        boolean domainRunning = isDomainRunning(domainName);
        if (domainRunning) {
            managerSubsystem.stopDomain(domainName);
        }
        managerSubsystem.setTransportServices(domainName, addService(domainDescriptor.findServiceDescriptors(transportDescriptorClasses), new FtpServiceDescriptor(bindAddress, port, rootDirectory, getKey(keyName))), domainDescriptor.getConfigurations());
        if (domainRunning) {
            managerSubsystem.startDomain(domainName);
        }
        System.out.println(messages[5]);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Reverses the XOR masking of the embedded strings with a repeating five-value key.
    private static String decode(char[] originalText) {
        int amount = originalText.length;
        for (int i = 0; amount > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 104;
                    break;
            }
            originalText[i] = (char) (originalText[i] ^ key);
        }
        return new String(originalText).intern();
    }
}
