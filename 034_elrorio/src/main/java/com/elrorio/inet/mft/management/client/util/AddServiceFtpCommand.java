package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceFtpCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HOST_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption TYPE_OPT =
            new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final PairOption KEY_OPT =
            new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[]{DOMAIN_OPT, HOST_OPT, PORT_OPT, TYPE_OPT, KEY_OPT, HELP_OPT});
    private final String domain;
    private final String host;
    private final int port;
    private final String type;
    private final String key;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[14] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[7]);
        System.out.println();
        System.out.println(messages[2]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println(messages[3]);
        System.out.println(messages[5]);
        System.out.println(messages[0]);
        System.out.println(messages[4]);
        System.out.println(messages[1]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[10]);
        String host = getStringValue(CMD, HOST_OPT, messages[11]);
        int port = getLongValue(CMD, PORT_OPT, messages[13], new Long(21)).intValue();
        String type = getStringValue(CMD, TYPE_OPT, messages[12]);
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new AddServiceFtpCommand(getConfigFile(), domain, host, port, type, key);
    }

    public AddServiceFtpCommand(String configFile, String domain, String host, int port, String type, String key)
            throws ManagerException {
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
        manager.setTransportServices(
                domain,
                addService(
                        domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES),
                        new FtpServiceDescriptor(host, port, type, getKey(key))),
                domainDescriptor.getConfigurations());
        if (domainRunning) {
            manager.startDomain(domain);
        }
        System.out.println(messages[9]);
    }

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Undoes the position-dependent XOR masking of the stored literals
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 124;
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
