package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Checks;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ServerOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> pathOption;
    private static final PairOption<Boolean> forceOption;
    private static final String confirmValue;
    public static final String commandName;

    public final String host;
    public final String username;
    public final int port;
    public final String path;
    public final boolean force;

    static {
        commandName = xorDecode(xorFirstChar(""));
        confirmValue = xorDecode(xorFirstChar(""));
        String[] strings = new String[11];
        strings[0] = xorDecode(xorFirstChar(""));
        strings[1] = xorDecode(xorFirstChar(""));
        strings[2] = xorDecode(xorFirstChar(""));
        strings[3] = xorDecode(xorFirstChar(""));
        strings[4] = xorDecode(xorFirstChar(""));
        strings[5] = xorDecode(xorFirstChar(""));
        strings[6] = xorDecode(xorFirstChar(""));
        strings[7] = xorDecode(xorFirstChar(""));
        strings[8] = xorDecode(xorFirstChar(""));
        strings[9] = xorDecode(xorFirstChar(""));
        strings[10] = xorDecode(xorFirstChar(""));
        String[] table = strings;
        helpOption = new SingleOption(table[10], false);
        hostOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        userOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        portOption = PairOption.integerOption(xorDecode(xorFirstChar("")), false);
        pathOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        forceOption = PairOption.booleanOption(xorDecode(xorFirstChar("")), false);
        stringTable = table;
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ServerOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, userOption, portOption, pathOption, forceOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(stringTable[1]);
        String username = userOption.present() ? userOption.value() : console.prompt(stringTable[0]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(stringTable[2]));
        String path = pathOption.present() ? pathOption.value() : console.prompt(stringTable[4]);
        boolean force = forceOption.present() ? forceOption.value() : confirmValue.equals(console.prompt(stringTable[3]));

        return new ServerOptions(host, username, port, path, force);
    }

    public ServerOptions(String host, String username, int port, String path, boolean force) {
        Checks.checkNotNull((Object) host);
        this.host = host;
        Checks.checkNotNull((Object) username);
        this.username = username;
        this.port = port;
        Checks.checkNotNull((Object) path);
        this.path = path;
        this.force = force;
    }

    @Override
    public String toString() {
        return stringTable[8] + host + '\'' +
                stringTable[9] + username + '\'' +
                stringTable[7] + port +
                stringTable[6] + path + '\'' +
                stringTable[5] + force +
                '}';
    }

    // Single-character constants get their only character pre-masked.
    private static char[] xorFirstChar(String str1) {
        char[] charStr = str1.toCharArray();
        char[] charArray = charStr;
        if (charArray.length < 2) {
            if (charArray.length == 0) {
                return charStr;
            }
            charArray[0] = (char) (((char) charArray[0]) ^ 96);
        }
        return charStr;
    }

    // Unmasks every character with a five-value repeating XOR key.
    private static String xorDecode(char[] charStr) {
        int limit;
        int length = charStr.length;
        int index = 0;
        for (limit = length; limit > 0; limit = 0) {
            for (char[] charArray = charStr; limit > index; ++index) {
                charArray[index] = (char) (((char) charArray[index]) ^ (char) (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 96 : 16 : 116 : 79 : 23));
            }
        }

        return (new String(charStr)).intern();
    }

    private static final String[] stringTable;
}
