package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.SaveWebConfigurationTask;
import com.elrorio.inet.mft.management.ServiceConfigurationTask;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.CommonEventContext;

public class EnableHttpCommand extends AbstractCommand {

    private final static PairOption HOST_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private final static PairOption PORT_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private final static CommandLine CMD = new CommandLine(new Option[]{HOST_OPT, PORT_OPT, HELP_OPT});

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
            System.out.println(messages[9] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[8]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println(messages[5]);
        System.out.println(messages[7]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String host = getStringValue(CMD, HOST_OPT, messages[2]);
        int port = getLongValue(CMD, PORT_OPT, messages[3], new Long(80)).intValue();
        AbstractCommand command = new EnableHttpCommand(getConfigFile(), host, port);
        return command;
    }

    private final String host;
    private final int port;

    public EnableHttpCommand(String configFile, String host, int port) throws ManagerException {
        super(configFile);
        this.host = host;
        this.port = port;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[1]);
        CommonEventContext context = manager.getContext();
        ServiceConfigurationTask getTask = new ServiceConfigurationTask(context);
        manager.executeRequest(getTask);
        WebConfiguration configuration = getTask.getConfiguration();
        configuration.setHttpAddress(host);
        configuration.setHttpPort(port);
        configuration.setHttpEnabled(true);
        SaveWebConfigurationTask saveTask = new SaveWebConfigurationTask(context, configuration, getTask.getKeyStore(), getTask.getKeyPassword());
        manager.executeRequest(saveTask);
        System.out.println(messages[0]);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 27);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeChars(char[] chars) {
        int offByteIndex = 0;
        for (int count = chars.length; count > offByteIndex; ++offByteIndex) {
            int bitOp = 27;
            switch (offByteIndex % 5) {
                case 0:
                    bitOp = 52;
                    break;
                case 1:
                    bitOp = 12;
                    break;
                case 2:
                    bitOp = 121;
                    break;
                case 3:
                    bitOp = 22;
                    break;
                case 4:
                    bitOp = 27;
                    break;
            }
            chars[offByteIndex] = (char) (chars[offByteIndex] ^ bitOp);
        }
        return (new String(chars)).intern();
    }
    static {
        messages = new String[]{decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars(""))};
    }

    private static final String[] messages;
}
