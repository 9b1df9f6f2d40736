package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class EnableHttpsCommand extends AbstractCommand {

    private static final PairOption addressOption;
    private static final PairOption portOption;
    private static final PairOption keyAliasOption;
    private static final SingleOption helpOption;

    private static final CommandLine commandLine;

    static {
        addressOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);

        portOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);

        keyAliasOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);

        helpOption = new SingleOption(xorDecode(toXorChars("")), false,
                Integer.MAX_VALUE);

        commandLine = new CommandLine(new Option[]{addressOption, keyAliasOption, portOption, helpOption});
    }

    private final String address;
    private final int port;
    private final String keyAlias;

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
            System.out.println(messages[4] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[8]);
        System.out.println();
        System.out.println(messages[7]);
        System.out.println(messages[10]);
        System.out.println(messages[9]);
        System.out.println(messages[6]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String address = getStringValue(commandLine, addressOption, messages[2]);
        int port = getLongValue(commandLine, portOption, messages[3], new Long(443)).intValue();
        String keyAlias = commandLine.isSet(keyAliasOption) ? commandLine.getOptionValue(keyAliasOption) : "";

        return new EnableHttpsCommand(getConfigFile(), address, port, keyAlias);
    }

    public EnableHttpsCommand(String configFile, String address, int port, String keyAlias) throws ManagerException {
        super(configFile);
        this.address = address;
        this.port = port;
        this.keyAlias = keyAlias;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[1]);
        WebServiceDescriptor wsd = managerSubsystem.getWebServiceConfiguration();
        WebConfiguration wc = wsd.getConfiguration();
        wc.setHttpsAddress(address);
        wc.setHttpsPort(port);
        wc.setHttpsEnabled(true);
        wc.setKeyAlias(getKey(keyAlias));
        managerSubsystem.setWebServiceConfiguration(wsd);
        System.out.println(messages[0]);
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\t';
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] result = chars;
        for (int i = 0, len = chars.length; i < len; i++) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = '`';
                    break;

                case 1:
                    k = '9';
                    break;

                case 2:
                    k = '\u0003';
                    break;

                case 3:
                    k = 'p';
                    break;

                default:
                    k = '\t';
            }
            result[i] ^= k;
        }
        return new String(result).intern();
    }
}
