package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceSftpCommand extends AbstractCommand {
    private static final PairOption DOMAIN_OPT =
            new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption HOST_OPT =
            new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT =
            new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption AUTHENTICATION_OPT =
            new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption KEY_OPT =
            new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT =
            new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD =
            new CommandLine(new Option[]{DOMAIN_OPT, HOST_OPT, PORT_OPT, AUTHENTICATION_OPT,
                    HELP_OPT, KEY_OPT});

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
            AbstractCommand cmd = createCommand();
            cmd.execute();
        } catch (Exception e) {
            System.out.println(encodedStrings[6] + e.getMessage());
            System.exit(1);
        }
    }

    private static void printUsage() {
        System.out.println(encodedStrings[10]);
        System.out.println();
        System.out.println(encodedStrings[11]);
        System.out.println();
        System.out.println(encodedStrings[13]);
        System.out.println(encodedStrings[14]);
        System.out.println(encodedStrings[8]);
        System.out.println(encodedStrings[12]);
        System.out.println(encodedStrings[7]);
        System.out.println(encodedStrings[9]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, encodedStrings[4]);
        String host = getStringValue(CMD, HOST_OPT, encodedStrings[5]);
        int port = getLongValue(CMD, PORT_OPT, encodedStrings[3], new Long(22)).intValue();
        String authentication = getStringValue(CMD, AUTHENTICATION_OPT, encodedStrings[2]);
        String key = "";
        if (CMD.isSet(KEY_OPT)) {
            key = CMD.getOptionValue(KEY_OPT);
        }

        return new AddServiceSftpCommand(getConfigFile(), domain, host, port, authentication, key);
    }

    public AddServiceSftpCommand(String configFile, String domain, String host, int port,
                                 String authentication, String key)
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
        System.out.println(encodedStrings[0]);
        DomainDescriptor domainDescriptor = getDomainDescriptor(domain);
        boolean domainRunning = isDomainRunning(domain);

        if (domainRunning)
            manager.stopDomain(domain);

        manager.setTransportServices(domain,
                addService(domainDescriptor.findServiceDescriptors(TRANSPORT_SERVICES),
                        new SftpServiceDescriptor(host, port, authentication, getKey(key))),
                domainDescriptor.getConfigurations()
        );

        if (domainRunning)
            manager.startDomain(domain);

        System.out.println(encodedStrings[1]);
    }

    private static final String[] encodedStrings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    // Converts an encoded constant to characters, flipping a lone character.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
