package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceSftpCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HOST_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption AUTHENTICATION_OPT =
            new PairOption(
                    decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption KEY_OPT =
            new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD =
            new CommandLine(new Option[]{DOMAIN_OPT, HOST_OPT, PORT_OPT, AUTHENTICATION_OPT, HELP_OPT, KEY_OPT});

    private String domain;
    private String host;
    private int port;
    private String authentication;
    private String key;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[8]);
        System.out.println(messages[5]);
        System.out.println(messages[3]);
        System.out.println(messages[1]);
        System.out.println(messages[2]);
        System.out.println(messages[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[11]);
        String host = getStringValue(CMD, HOST_OPT, messages[12]);
        int port = getLongValue(CMD, PORT_OPT, messages[13], new Long(22)).intValue();
        String authentication = getStringValue(CMD, AUTHENTICATION_OPT, messages[14]);
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new AddServiceSftpCommand(getConfigFile(), domain, host, port, authentication, key);
    }

    public AddServiceSftpCommand(String configFile, String domain, String host, int port, String authentication, String key)
            throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.authentication = authentication;
        this.key = key;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[9]);
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        boolean domainRunning = isDomainRunning(domain);
        if (domainRunning) {
            manager.stopDomain(domain);
        }
        manager.setTransportServices(
                domain,
                addService(
                        domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES),
                        new SftpServiceDescriptor(host, port, authentication, getKey(key))),
                domainDescriptor.getConfigurations());
        if (domainRunning) {
            manager.startDomain(domain);
        }
        System.out.println(messages[10]);
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    // Undoes the position-dependent XOR masking of the stored literals
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] messages = {
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        decodeChars(encodeChars("")),
        };
}
