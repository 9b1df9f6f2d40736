package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceFtpCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decodeString(
        toXorChars("")),
            decodeString(toXorChars("")),
            false,
            Integer.MAX_VALUE);

    private static final PairOption HOST_OPT = new PairOption(
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            false, Integer.MAX_VALUE);

    private static final PairOption PORT_OPT = new PairOption(
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            false, Integer.MAX_VALUE);

    private static final PairOption TYPE_OPT = new PairOption(decodeString(
            toXorChars("")),
            decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);

    private static final PairOption KEY_OPT = new PairOption(decodeString(
            toXorChars("")),
            decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);

    private static final SingleOption HELP_OPT = new SingleOption(
        decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
            DOMAIN_OPT, HOST_OPT, PORT_OPT, TYPE_OPT, KEY_OPT, HELP_OPT });

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            AbstractCommand command = createCommand();
            command.execute();
        } catch (Exception ex) {
            System.out.println(messages[14] + ex.getMessage());
            System.exit(1);
        }
    }

    private static void printUsage() {
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println();
        System.out.println(messages[2]);
        System.out.println(messages[4]);
        System.out.println(messages[7]);
        System.out.println(messages[5]);
        System.out.println(messages[0]);
        System.out.println(messages[6]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[13]);
        String host = getStringValue(CMD, HOST_OPT, messages[12]);
        int port = getLongValue(CMD, PORT_OPT, messages[10], new Long(21))
                .intValue();
        String type = getStringValue(CMD, TYPE_OPT, messages[11]);
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new AddServiceFtpCommand(getConfigFile(), domain, host, port,
                type, key);
    }

    private final String domain;

    private final String host;

    private final int port;

    private final String type;

    private final String key;

    public AddServiceFtpCommand(String configFile, String domain, String host,
            int port, String type, String key) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.type = type;
        this.key = key;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[8]);
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        boolean domainRunning = isDomainRunning(domain);
        if (domainRunning) {
            manager.stopDomain(domain);
        }
        manager
                .setTransportServices(domain, addService(domainDescriptor
                        .findServiceDescriptors(TRANSPORT_SERVICES),
                        new FtpServiceDescriptor(host, port, type,
                                getKey(key))), domainDescriptor
                        .getConfigurations());
        if (domainRunning) {
            manager.startDomain(domain);
        }
        System.out.println(messages[9]);
    }

    private static final String messages[] = new String[] {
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
            decodeString(toXorChars("")) };

    // Single-character strings get an extra XOR before the cyclic key is applied.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Undoes the cyclic XOR encoding of the string constants.
    private static String decodeString(char[] chars) {
        char[] key = new char[] { 27, 11, 77, 109, 109 };
        char[] decoded = chars;
        for (int i = 0, l = chars.length; i < l; i++) {
            decoded[i] ^= key[i % key.length];
        }
        return new String(decoded).intern();
    }
}
