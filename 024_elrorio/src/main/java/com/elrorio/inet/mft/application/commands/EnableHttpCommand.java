package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class EnableHttpCommand extends AbstractCommand {

    private static final PairOption addressOption;
    private static final PairOption portOption;
    private static final SingleOption helpOption;

    private static final CommandLine commandLine;

    static {
        addressOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);

        portOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);

        helpOption = new SingleOption(xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);

        commandLine = new CommandLine(new Option[]{addressOption, portOption, helpOption});
    }

    private final String address;
    private final int port;

    private static final String[] messages = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),

            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),

    };

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            AbstractCommand processor = createCommand();
            processor.execute();
        } catch (Exception e) {
            System.out.println(messages[9] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[7]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println(messages[5]);
        System.out.println(messages[8]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String address = getStringValue(commandLine, addressOption, messages[0]);
        int port = getLongValue(commandLine, portOption, messages[1], new Long(80)).intValue();

        return new EnableHttpCommand(getConfigFile(), address, port);
    }

    public EnableHttpCommand(String configFile, String address, int port) throws ManagerException {
        super(configFile);
        this.address = address;
        this.port = port;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[3]);
        WebServiceDescriptor wsd = managerSubsystem.getWebServiceConfiguration();
        WebConfiguration wc = wsd.getConfiguration();
        wc.setHttpAddress(address);
        wc.setHttpPort(port);
        wc.setHttpEnabled(true);
        managerSubsystem.setWebServiceConfiguration(wsd);
        System.out.println(messages[2]);
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'h';
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] result = chars;
        for (int i = 0, len = chars.length; i < len; i++) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 'v';
                    break;

                case 1:
                    k = '\n';
                    break;

                case 2:
                    k = '-';
                    break;

                case 3:
                    k = '"';
                    break;

                default:
                    k = 'h';
            }
            result[i] ^= k;
        }
        return new String(result).intern();
    }
}
