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

public class EnableHttpsCommand extends AbstractCommand {

    private static final PairOption HOST_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$ //$NON-NLS-2$
    private static final PairOption PORT_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$ //$NON-NLS-2$
    private static final PairOption KEY_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$ //$NON-NLS-2$
    private static final SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, 0x7fffffff); //$NON-NLS-1$
    private static final CommandLine CMD = new CommandLine(new Option[] { HOST_OPT, KEY_OPT, PORT_OPT, HELP_OPT });

    private static final String[] messages;

    private final String host;
    private final int port;
    private final String key;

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
            System.out.println(messages[10] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[1]);
        System.out.println();
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[0]); 
        System.out.println(messages[2]); 
        System.out.println(messages[3]); 
        System.out.println(messages[5]); 
    }

    private static AbstractCommand createCommand() throws Exception {
        String host = getStringValue(CMD, HOST_OPT, messages[7]);
        int port = getLongValue(CMD, PORT_OPT, messages[6], new Long(443)).intValue();
        String key = CMD.isSet(KEY_OPT) ? CMD.getOptionValue(KEY_OPT) : "";
        return new EnableHttpsCommand(getConfigFile(), host, port, key);
    }

    public EnableHttpsCommand(String configFile, String host, int port, String key) throws ManagerException {
        super(configFile);
        this.host = host;
        this.port = port;
        this.key  = key;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[9]); 

        CommonEventContext context = manager.getContext();
        WebConfigurationRequest configRequest = new WebConfigurationRequest(context);
        manager.executeRequest(configRequest);
        WebConfiguration cfg = configRequest.getConfiguration();
        cfg.setHttpsAddress(host);
        cfg.setHttpsPort(port);
        cfg.setHttpsEnabled(true);
        cfg.setKeyAlias(getKey(key));
        SaveWebConfigurationRequest saveRequest = new SaveWebConfigurationRequest(context, cfg, configRequest.getCurrentSettings(), configRequest.getCurrentState());
        manager.executeRequest(saveRequest);

        System.out.println(messages[8]); 
    }

    private static char[] toChars(java.lang.String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x52;
        return chars;
    }

    private static java.lang.String decode(char[] chars) {
        java.lang.String result;
        for(int index = 0, length = chars.length; index < length; index++)
            switch(index % 5) {
            case 0 : 
                chars[index] ^= 0x14;
                break;
            case 1 : 
                chars[index] ^= 0x2d;
                break;
            case 2 : 
                chars[index] ^= 0x27;
                break;
            case 3 : 
                chars[index] ^= 0x3a;
                break;
            default : 
                chars[index] ^= 0x52;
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
            decode(toChars("")), // [10]
        };
    }
}
