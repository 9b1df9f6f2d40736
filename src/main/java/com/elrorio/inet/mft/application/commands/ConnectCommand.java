package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.Preconditions;

import java.io.IOException;

public class ConnectCommand {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> keyOption;

    public static final String commandName;

    public final String host;
    public final String user;
    public final int port;
    public final String password;
    public final String keyFile;

    private static final String[] strings;

    // String constants are stored encoded and decoded once when the class is loaded.
    static {
        commandName = xorToString(xorToChars(""));
        strings = new String[12];
        for (int index = 0; index < strings.length; index++) {
            strings[index] = xorToString(xorToChars(""));
        }
        helpOption = new SingleOption(strings[11], false);
        hostOption = PairOption.stringOption(xorToString(xorToChars("")), false);
        userOption = PairOption.stringOption(xorToString(xorToChars("")), false);
        portOption = PairOption.integerOption(xorToString(xorToChars("")), false);
        passwordOption = PairOption.stringOption(xorToString(xorToChars("")), false);
        keyOption = PairOption.stringOption(xorToString(xorToChars("")), false);
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ConnectCommand fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, userOption, portOption, passwordOption, keyOption);

        String host = hostOption.present() ?
            hostOption.value() : console.prompt(strings[5]);
        String user = userOption.present() ?
            userOption.value() : console.prompt(strings[0]);
        int port = portOption.present() ?
            portOption.value() : Integer.parseInt(console.prompt(strings[1]));
        String password = passwordOption.present() ?
            passwordOption.value() : console.prompt(strings[3]);
        String keyFile = keyOption.present() ?
            keyOption.value() : !strings[2].equals(password) ? console.prompt(strings[4]) : null;

        return new ConnectCommand(host, user, port, password, keyFile);
    }

    public ConnectCommand(String host, String user, int port, String password, String keyFile) {
        Preconditions.assertArgumentNotNull((Object) host);
        this.host = host;
        Preconditions.assertArgumentNotNull((Object) user);
        this.user = user;
        this.port = port;
        Preconditions.assertArgumentNotNull((Object) password);
        this.password = password;
        this.keyFile = keyFile;
    }

    @Override
    public String toString() {
        return strings[8] + host + '\'' + strings[9] + user + '\'' + strings[10]
            + port + strings[7] + password + '\'' + strings[6] + keyFile + '\'' + '}';
    }

    private static char[] xorToChars(String encoded) {
        char[] result = encoded.toCharArray();
        int length;
        do {
            length = result.length;
            if (length >= 2) {
                return result;
            }
        } while (length == 0);
        result[0] ^= 72;
        return result;
    }

    private static String xorToString(char[] encoded) {
        int limit = encoded.length;
        char[] cArray = encoded;
        int n = 0;
        do {
            int n2 = cArray[n];
            int n3 = switch (n % 5) {
                case 0 -> 109;
                case 1 -> 125;
                case 2 -> 20;
                case 3 -> 4;
                default -> 72;
            };
            cArray[n] = (char)(n2 ^ n3);
        } while (++n < limit);
        return new String(cArray).intern();
    }
    }
