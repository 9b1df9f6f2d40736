package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class KickUserCommand extends AbstractCommand {

    private static final Option domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final Option userOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final Option helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(new Option[]{
            domainOption,
            userOption,
            helpOption
    });

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (stopAfterFirstMatch){
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                KickUserCommand kickUserCommand = createCommand();
                kickUserCommand.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[5] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[0]);
        System.out.println();
        System.out.println(strings[1]);
        System.out.println();
        System.out.println(strings[2]);
        System.out.println(strings[3]);
        System.out.println(strings[4]);
    }

    private static KickUserCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, strings[9]);
        String user   = getStringValue(commandLine, userOption, strings[8]);
        return new KickUserCommand(getConfigFile(), domain, user);
    }

    private final String domain;
    private final String userName;

    public KickUserCommand(String configFile, String domain, String user) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.userName = user;
    }

    @Override
    protected void process() throws Exception {
        if (managerSubsystem.findAccount(domain, userName) == null) {
            throw new Exception(strings[6]);
        }
        managerSubsystem.kickUser(domain, userName, false);
        System.out.printf(strings[7], userName);
    }

    private static char[] toXorChars(String xor) {

    char[] chars = xor.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= (char) 40;
    }
    return chars;
    }

    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < (len = chars.length); i++) {
            char codeInt;
            switch (i % 5) {
                case 0: codeInt = 124; break;
                case 1: codeInt = 58; break;
                case 2: codeInt = 43; break;
                case 3: codeInt = 116; break;
                default: codeInt = 40; break;
            }
            chars[i] = (char) (chars[i] ^ codeInt);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
        // 0
        xorDecode(toXorChars("")) ,
        // 1
        xorDecode(toXorChars("")) ,
        // 2
        xorDecode(toXorChars("")) ,
        // 3
        xorDecode(toXorChars("")) ,
        // 4
        xorDecode(toXorChars("")) ,
        // 5
        xorDecode(toXorChars("")) ,
        // 6
        xorDecode(toXorChars("")) ,
        // 7
        xorDecode(toXorChars("")) ,
        // 8
        xorDecode(toXorChars("")) ,
        // 9
        xorDecode(toXorChars("")) ,
    };
}
