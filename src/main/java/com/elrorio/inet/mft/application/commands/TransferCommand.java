package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.Preconditions;

import java.io.IOException;

public class TransferCommand {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> pathOption;

    public static final String commandName;

    public final String host;
    public final String user;
    public final int port;
    public final String password;
    public final String path;

    private static final String[] strings;

    // String constants are stored encoded and decoded once when the class is loaded.
    static {
        commandName = xorToString(xorToChars(""));
        strings = new String[11];
        for (int index = 0; index < strings.length; index++) {
            strings[index] = xorToString(xorToChars(""));
        }
        helpOption = new SingleOption(strings[10], false);
        hostOption = PairOption.stringOption(xorToString(xorToChars("")), false);
        userOption = PairOption.stringOption(xorToString(xorToChars("")), false);
        portOption = PairOption.integerOption(xorToString(xorToChars("")), false);
        passwordOption = PairOption.stringOption(xorToString(xorToChars("")), false);
        pathOption = PairOption.stringOption(xorToString(xorToChars("")), false);
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static TransferCommand fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, userOption, portOption, passwordOption, pathOption);

        String host = hostOption.present() ?
            hostOption.value() : console.prompt(strings[6]);
        String user = userOption.present() ?
            userOption.value() : console.prompt(strings[7]);
        int port = portOption.present() ?
            portOption.value() : Integer.parseInt(console.prompt(strings[5]));
        String password = passwordOption.present() ?
            passwordOption.value() : console.prompt(strings[9]);
        String path = pathOption.present() ?
            pathOption.value() : console.prompt(strings[8]);

        return new TransferCommand(host, user, port, password, path);
    }

    public TransferCommand(String host, String user, int port, String password, String path) {
        Preconditions.assertArgumentNotNull((Object) host);
        this.host = host;
        Preconditions.assertArgumentNotNull((Object) user);
        this.user = user;
        this.port = port;
        Preconditions.assertArgumentNotNull((Object) password);
        this.password = password;
        Preconditions.assertArgumentNotNull((Object) path);
        this.path = path;
    }

    @Override
    public String toString() {
        return strings[3] + host + '\'' + strings[2] + user + '\'' + strings[1] + port
            + strings[0] + password + '\'' + strings[4] + path + '\'' + '}';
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
        result[0] ^= 121;
        return result;
    }

    private static String xorToString(char[] encoded) {
        int limit = encoded.length;
        char[] cArray = encoded;
        int n = 0;
        do {
            int n2 = cArray[n];
            int n3 = switch (n % 5) {
                case 0 -> 64;
                case 1 -> 65;
                case 2 -> 40;
                case 3 -> 103;
                default -> 121;
            };
            cArray[n] = (char)(n2 ^ n3);
        } while (++n < limit);
        return new String(cArray).intern();
    }
    }
