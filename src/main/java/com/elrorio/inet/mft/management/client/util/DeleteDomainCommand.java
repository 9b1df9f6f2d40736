package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteDomainCommand extends AbstractCommand {

    private final static PairOption DOMAIN_OPT = new PairOption(decodeChars(encodeChars("")), decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(decodeChars(encodeChars("")), false, Integer.MAX_VALUE);
    private final static CommandLine CMD = new CommandLine(new Option[]{DOMAIN_OPT, HELP_OPT});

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
            System.out.println(messages[1] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[7]);
        System.out.println();
        System.out.println(messages[8]);
        System.out.println(messages[5]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, messages[0]);
        AbstractCommand command = new DeleteDomainCommand(getConfigFile(), domain);
        return command;
    }

    private final String domain;

    public DeleteDomainCommand(String configFile, String domain) throws ManagerException {
        super(configFile);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[2] + domain + messages[4]);
        manager.deleteDomain(domain);
        System.out.println(messages[2] + domain + messages[3]);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x12);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeChars(char[] chars) {
        int offByteIndex = 0;
        for (int count = chars.length; count > offByteIndex; ++offByteIndex) {
            int bitOp = 18;
            switch (offByteIndex % 5) {
                case 0:
                    bitOp = 88;
                    break;
                case 1:
                    bitOp = 44;
                    break;
                case 2:
                    bitOp = 68;
                    break;
                case 3:
                    bitOp = 54;
                    break;
                case 4:
                    bitOp = 18;
                    break;
            }
            chars[offByteIndex] = (char) (chars[offByteIndex] ^ bitOp);
        }
        return (new String(chars)).intern();
    }
    static {
        messages = new String[]{decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars(""))};
    }

    private static final String[] messages;
}
