package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.SaveWebConfigurationRequest;
import com.elrorio.inet.mft.management.WebConfigurationRequest;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.event.CommonEventContext;

public class EnableHttpCommand extends AbstractCommand {

    private static final PairOption HOST_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$ //$NON-NLS-2$
    private static final PairOption PORT_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$ //$NON-NLS-2$
    private static final SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$
    private static final CommandLine CMD = new CommandLine(new Option[] { HOST_OPT, PORT_OPT, HELP_OPT });

    private static final String[] messages;

    private final String host;
    private final int port;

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
            System.out.println(messages[9] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[1]); 
        System.out.println(messages[2]); 
        System.out.println(messages[0]); 
    }

    private static AbstractCommand createCommand() throws Exception {
        String host = getStringValue(CMD, HOST_OPT, messages[8]);
        int port = getLongValue(CMD, PORT_OPT, messages[7], new Long(80)).intValue();
        return new EnableHttpCommand(getConfigFile(), host, port);
    }

    public EnableHttpCommand(String configFile, String host, int port) throws ManagerException {
        super(configFile);
        this.host = host;
        this.port = port;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[5]); 

        CommonEventContext context = manager.getContext();
        WebConfigurationRequest configRequest = new WebConfigurationRequest(context);
        manager.executeRequest(configRequest);
        WebConfiguration cfg = configRequest.getConfiguration();
        cfg.setHttpAddress(host);
        cfg.setHttpPort(port);
        cfg.setHttpEnabled(true);
        SaveWebConfigurationRequest saveRequest = new SaveWebConfigurationRequest(context, cfg, configRequest.getCurrentSettings(), configRequest.getCurrentState());
        manager.executeRequest(saveRequest);

        System.out.println(messages[6]); 
    }

    private static char[] toChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x50;
        return chars;
    }

    private static java.lang.String decode(char[] chars) {
        java.lang.String result;
        for(int index = 0, length = chars.length; index < length; index++)
            switch(index % 5) {
            case 0 : 
                chars[index] ^= 0x6e;
                break;
            case 1 : 
                chars[index] ^= 0x49;
                break;
            case 2 : 
                chars[index] ^= 0x60;
                break;
            case 3 : 
                chars[index] ^= 0x50;
                break;
            default : 
                chars[index] ^= 0x50;
                break;
            }
        result = new java.lang.String(chars);
        result = result.intern();
        return result;
    }

    static {
        messages = new String[] {
            decode(toChars("")), // [0]
            decode(toChars("")), // [1]
            decode(toChars("")), // [2]
            decode(toChars("")), // [3]
            decode(toChars("")), // [4]
            decode(toChars("")), // [5]
            decode(toChars("")), // [6]
            decode(toChars("")), // [7]
            decode(toChars("")), // [8]
            decode(toChars("")), // [9]
        };
    }
}
