package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class PauseDomainCommand extends AbstractCommand {

    private static final PairOption domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);

    private static final SingleOption helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine commandLine =new CommandLine(new Option[]{
            domainOption,
            helpOption
    });


    public static void main(String[] args) {

        try {
            commandLine.setArguments(args);
            if(commandLine.isSet(helpOption)) {
                printUsage();

                System.exit(1);
            }

            AbstractCommand createCommand = createCommand();

            createCommand.execute();

        } catch(Exception e) {
            System.out.println(strings[4] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(strings[0]);
        System.out.println();
        System.out.println(strings[3]);
        System.out.println();
        System.out.println(strings[1]);
        System.out.println(strings[2]);

    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, strings[5]);
        return new PauseDomainCommand(getConfigFile(),domain);
    }

    private final String domain;

    public PauseDomainCommand(String configFile, String domain) throws ManagerException {
        super(configFile);
        this.domain = domain;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(String.format(strings[6], domain));
        managerSubsystem.pauseDomain(domain);
        System.out.println(String.format(strings[7], domain));

    }

    private static char[] toXorChars(String xor) {
        char[] chars = xor.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 77;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int len = chars.length;

        for (int i = 0; i < (len = chars.length); i++) {
            char codeInt;
            switch (i % 5) {
                case 0:
                    codeInt = 48;
                    break;
                case 1:
                    codeInt = 104;
                    break;
                case 2:
                    codeInt = 127;
                    break;
                case 3:
                    codeInt = 53;
                    break;
                default:
                    codeInt = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ codeInt);
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),        xorDecode(toXorChars("")),        xorDecode(toXorChars("")),        xorDecode(toXorChars("")),        xorDecode(toXorChars("")),        xorDecode(toXorChars("")),        xorDecode(toXorChars("")) ,        xorDecode(toXorChars("")) ,
    };
}
