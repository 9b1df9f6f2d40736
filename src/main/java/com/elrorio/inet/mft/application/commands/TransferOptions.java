package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Checks;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class TransferOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> remotePathOption;
    private static final PairOption<String> localPathOption;
    public static final String commandName;

    public final String host;
    public final String username;
    public final int port;
    public final String remotePath;
    public final String localPath;

    static {
        commandName = xorDecode(xorFirstChar(""));
        String[] strings = new String[12];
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
        strings[11] = xorDecode(xorFirstChar(""));
        String[] table = strings;
        helpOption = new SingleOption(table[11], false);
        hostOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        userOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        portOption = PairOption.integerOption(xorDecode(xorFirstChar("")), false);
        remotePathOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        localPathOption = PairOption.stringOption(xorDecode(xorFirstChar("")), false);
        stringTable = table;
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static TransferOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, userOption, portOption, remotePathOption, localPathOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(stringTable[10]);
        String username = userOption.present() ? userOption.value() : console.prompt(stringTable[7]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(stringTable[8]));
        String remotePath = remotePathOption.present() ? remotePathOption.value() : console.prompt(stringTable[6]);

        String localPath = localPathOption.present() ? localPathOption.value() : stringTable[5].equals(remotePath) ? null : console.prompt(stringTable[9]);

        return new TransferOptions(host, username, port, remotePath, localPath);
    }

    public TransferOptions(String host, String username, int port, String remotePath, String localPath) {
        Checks.checkNotNull((Object) host);
        this.host = host;
        Checks.checkNotNull((Object) username);
        this.username = username;
        this.port = port;
        Checks.checkNotNull((Object) remotePath);
        this.remotePath = remotePath;
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return stringTable[0] + host + '\'' +
                stringTable[4] + username + '\'' +
                stringTable[2] + port +
                stringTable[3] + remotePath + '\'' +
                stringTable[1] + localPath + '\'' +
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
            charArray[0] = (char) (((char) charArray[0]) ^ 64);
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
                charArray[index] = (char) (((char) charArray[index]) ^ (char) (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 64 : 13 : 36 : 72 : 2));
            }
        }

        return (new String(charStr)).intern();
    }

    private static final String[] stringTable;
}
