package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.GetWebConfigurationTask;
import com.elrorio.inet.mft.management.SetWebConfigRequest;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.CommonEventContext;

public class EnableHttpCommand extends AbstractCommand {

    private final static PairOption HOST_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption PORT_OPT = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[] {HOST_OPT, PORT_OPT, HELP_OPT});


    private final String host;
    private final int port;

    /**
     * @param args program arguments.
     */
    public static void main(String[] args) {
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            AbstractCommand command = createCommand();
            command.execute();

        } catch (Exception e) {
            System.out.println(decodeString(xorChars("")) + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(decodeString(xorChars("")));
        System.out.println();
        System.out.println(decodeString(xorChars("")));
        System.out.println();
        System.out.println(decodeString(xorChars("")));
        System.out.println(decodeString(xorChars("")));
        System.out.println(decodeString(xorChars("")));
    }

    private static AbstractCommand createCommand() throws Exception {
        String host = getStringValue(CMD, HOST_OPT, decodeString(xorChars("")));
        int port = getLongValue(CMD, PORT_OPT, decodeString(xorChars("")), new Long(80L)).intValue();

        return new EnableHttpCommand(getConfigFile(), host, port);
    }

    /**
     * Constructor with parameters.
     *
     * @param host  host to listen interfaces
     * @param port host port
     * @throws ManagerException
     */
    public EnableHttpCommand(String manager, String host, int port) throws ManagerException {
        super(manager);
        this.host = host;
        this.port = port;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(decodeString(xorChars("")));
        CommonEventContext ctx = manager.getContext();
        GetWebConfigurationTask task = new GetWebConfigurationTask(ctx);
        manager.executeRequest(task);
        WebConfiguration config = task.getConfiguration();
        config.setHttpAddress(host);
        config.setHttpPort(port);
        config.setHttpEnabled(true);
        SetWebConfigRequest request = new SetWebConfigRequest(ctx, config, task.getLoginResources(), task.getLogo());
        manager.executeRequest(request);
        System.out.println(decodeString(xorChars("")));
    }

    static private char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    static private String decodeString(char[] encoded) {
        for (int i = 0, until = encoded.length; i < until; ++i) {
            switch (i % 5) {
                case 0:
                    encoded[i] ^= 0x51;
                    break;
                case 1:
                    encoded[i] ^= 0x54;
                    break;
                case 2:
                    encoded[i] ^= 0x79;
                    break;
                case 3:
                    encoded[i] ^= 0x25;
                    break;
                default:
                    encoded[i] ^= 0x14;
                    break;
            }
        }
        return new String(encoded).intern();
    }
}
