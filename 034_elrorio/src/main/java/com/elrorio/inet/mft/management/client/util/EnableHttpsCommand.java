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

public class EnableHttpsCommand extends AbstractCommand {

    private final String host;
    private final int port;
    private final String key;

    private static final PairOption HOST_OPT;
    private static final PairOption PORT_OPT;
    private static final PairOption KEY_OPT;

    private static final SingleOption HELP_OPT;
    private static final CommandLine CMD;

    private static final String[] messages;

    static {
        HOST_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
        PORT_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
        KEY_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
        HELP_OPT = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
        CMD = new CommandLine(new Option[]{ HOST_OPT, KEY_OPT, PORT_OPT, HELP_OPT });
    }

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if(CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        }  catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[2]);
        System.out.println(messages[1]);
        System.out.println(messages[4]);
        System.out.println(messages[5]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String host = getStringValue(CMD, HOST_OPT, messages[8]);
        int port = getLongValue(CMD, PORT_OPT, messages[7], new Long(443)).intValue();
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new EnableHttpsCommand(getConfigFile(), host, port, key);
    }

    public EnableHttpsCommand(String configFile, String host, int port, String key) throws ManagerException {
        super(configFile);
        this.host = host;
        this.port = port;
        this.key = key;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[10]);
        CommonEventContext ctx = manager.getContext();
        ServiceConfigurationTask configurationTask = new ServiceConfigurationTask(ctx);
        manager.executeRequest(configurationTask);
        WebConfiguration webConfiguration = configurationTask.getWebConfiguration();
        webConfiguration.setHttpsAddress(host);
        webConfiguration.setHttpsPort(port);
        webConfiguration.setHttpsEnabled(true);
        webConfiguration.setKeyAlias(getKey(key));
        SaveWebConfigurationTask saveTask = new SaveWebConfigurationTask(ctx, webConfiguration, configurationTask.getServiceSettings(), configurationTask.getServiceOptions());
        manager.executeRequest(saveTask);
        System.out.println(messages[9]);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray(); 
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'e');
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        char[] encodedMessage;
        char[] messageByteClone;
        char[] messageClone;
        int messageLength;
        int message_pos;
        for (message_pos = 0, 
                messageLength = (messageClone = messageByteClone = encodedMessage = chars).length; 
                message_pos < (messageClone = messageByteClone = encodedMessage = messageClone).length;
                message_pos++) {
            char messageChar = messageByteClone[message_pos];
            switch (message_pos % 5) {
                case 0:
                    messageClone[message_pos] = (char)(messageChar ^ 'c');
                    break;
                case 1:
                    messageClone[message_pos] = (char)(messageChar ^ 't');
                    break;
                case 2:
                    messageClone[message_pos] = (char)(messageChar ^ '\u007f');
                    break;
                case 3:
                    messageClone[message_pos] = (char)(messageChar ^ 'e');
                    break;
                case 4:
                    messageClone[message_pos] = (char)(messageChar ^ 'e');
                    break;
                default:
                    messageClone[message_pos] = (char)(messageChar ^ 'e');
            }
        }
        return (new String(encodedMessage)).intern();
    }

    static {
        messages = new String[] {
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")), decodeChars(encodeChars("")), 
                decodeChars(encodeChars("")) };
    }
}
