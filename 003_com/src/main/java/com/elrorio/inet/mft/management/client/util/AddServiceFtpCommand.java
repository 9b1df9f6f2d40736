package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddServiceFtpCommand extends AbstractCommand {

    private static final PairOption  DOMAIN_OPT  = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  HOST_OPT    = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  PORT_OPT    = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  TYPE_OPT    = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption  KEY_OPT     = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT    = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD         = new CommandLine(new Option[]{DOMAIN_OPT, HOST_OPT, PORT_OPT,
                                                                          TYPE_OPT, KEY_OPT, HELP_OPT});

    private final String             domain;

    private final String             host;

    private final int                port;

    private final String             type;

    private final String             key;

    private static final String[] messages = new String[]{
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };
    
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
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println(messages[8]);
        System.out.println(messages[7]);
        System.out.println(messages[9]);
        System.out.println(messages[4]);
        System.out.println(messages[2]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[11]);
        String host = getStringValue(CMD, HOST_OPT, messages[13]);
        int port = getLongValue(CMD, PORT_OPT, messages[10], new Long(21)).intValue();
        String type = getStringValue(CMD, TYPE_OPT, messages[12]);
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new AddServiceFtpCommand(getConfigFile(), domain, host, port, type, key);
    }

    public AddServiceFtpCommand(String confFile, String domain, String host, int port, String type, String key) throws ManagerException {
        super(confFile);
        this.domain = domain;
        this.host = host;
        this.port = port;
        this.type = type;
        this.key = key;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[0]);
        DomainDescriptor descriptor = getDomainDescriptor(domain);
        boolean running = isDomainRunning(domain);
        if (running) {
            manager.stopDomain(domain);
        }
        manager.setTransportServices(domain, addService(descriptor.findServiceDescriptors(AbstractCommand.TRANSPORT_SERVICES), new FtpServiceDescriptor(host, port, type, getKey(key))),
                        descriptor.getConfigurations());
        if (running) {
            manager.startDomain(domain);
        }
        System.out.println(messages[1]);
    }
    
    private static char[] xorChars(String str) {
        char[] args = str.toCharArray();
        if (args.length <2) {
            args[0] ^='#';
        }
        return args;
    }

    // Reverses the cyclic five-value XOR applied to the string constants.
    private static String decodeString(char[] args) {
        for (int i = 0, length = args.length; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 35;
                    break;
            }
            args[i] = ((char)(args[i] ^ key));
        }
        return new String(args).intern();
    }
}
