package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceSftpCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);

    private static final PairOption HOST_OPT = new PairOption(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false, Integer.MAX_VALUE);

    private static final PairOption PORT_OPT = new PairOption(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);

    private static final PairOption AUTHENTICATION_OPT = new PairOption(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            false, Integer.MAX_VALUE);

    private static final PairOption KEY_OPT = new PairOption(
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), false,
            Integer.MAX_VALUE);

    private static final SingleOption HELP_OPT = new SingleOption(
        decodeString(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[] {
            DOMAIN_OPT, HOST_OPT, PORT_OPT, AUTHENTICATION_OPT, HELP_OPT,
            KEY_OPT });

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
            System.out.println(messages[4] + ex.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[14]);
        System.out.println();
        System.out.println(messages[11]);
        System.out.println();
        System.out.println(messages[9]);
        System.out.println(messages[10]);
        System.out.println(messages[13]);
        System.out.println(messages[8]);
        System.out.println(messages[12]);
        System.out.println(messages[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[0]);
        String host = getStringValue(CMD, HOST_OPT, messages[1]);
        int port = getLongValue(CMD, PORT_OPT, messages[2], new Long(22))
                .intValue();
        String authentication = getStringValue(CMD, AUTHENTICATION_OPT,
                messages[3]);
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new AddServiceSftpCommand(getConfigFile(), domain, host, port,
                authentication, key);
    }

    private String domain;

    private String host;

    private int port;

    private String authentication;

    private String key;

    public AddServiceSftpCommand(String configFile, String domain, String host,
            int port, String authentication, String key) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.authentication = authentication;
        this.key = key;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[6]);
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        boolean domainRunning = isDomainRunning(domain);
        if (domainRunning) {
            manager.stopDomain(domain);
        }
        manager.setTransportServices(domain, addService(domainDescriptor
                .findServiceDescriptors(TRANSPORT_SERVICES),
                new SftpServiceDescriptor(host, port, authentication,
                        getKey(key))), domainDescriptor.getConfigurations());
        if (domainRunning) {
            manager.startDomain(domain);
        }
        System.out.println(messages[5]);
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
            chars[0] ^= 0x11;
        }
        return chars;

    }

    // Undoes the cyclic XOR encoding of the string constants.
    private static String decodeString(char[] chars) {
        char[] key = new char[] { 66, 110, 10, 98, 17 };
        char[] decoded = chars;
        for (int i = 0, l = chars.length; i < l; i++) {
            decoded[i] ^= key[i % key.length];
        }
        return new String(decoded).intern();
    }
}
