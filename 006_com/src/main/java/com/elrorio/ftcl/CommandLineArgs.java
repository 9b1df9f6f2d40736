package com.elrorio.ftcl;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.ftcl.session.SessionConfig;
import com.elrorio.ftcl.error.ArbitraryOptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.ext.ArbitraryPairOption;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.Option;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CommandLineArgs {

    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<Long> timeoutOption;
    private static final PairOption<String> remoteDirOption;
    private static final PairOption<String> localDirOption;
    private static final PairOption<Boolean> secureOption;
    private static final PairOption<String> keyFileOption;
    private static final PairOption<Boolean> passiveOption;
    private static final PairOption<String> charsetOption;
    public static final String commandName;

    private static final String emptyText = "";
    private static final int maxArbitraryOptions = 20;

    public final String host;
    public final String user;
    public final Integer port;
    public final Time timeout;
    public final String remoteDir;
    public final String localDir;
    public final Boolean secure;
    public final String keyFile;
    public final Boolean passive;
    public final String charset;

    public final ArbitraryOptions extraOptions;

    public static CommandLineArgs parse(String[] arguments) throws InvalidArgumentsException {
        OptionFactory factory = OptionFactory.defaultFactory();
        List<ArbitraryPairOption> arbitraries = createArbitraryOptions();
        factory.update(arguments, allOptions(arbitraries));
        ArbitraryOptions extraOptions = toArbitraryOptions(arbitraries);
        try {
            return new CommandLineArgs(
                    hostOption.value(),
                    userOption.value(null),
                    portOption.value(null),
                    timeoutOption.present() ? Time.seconds(timeoutOption.value().longValue()) : null,
                    remoteDirOption.value(null),
                    localDirOption.value(null),
                    secureOption.value(null),
                    keyFileOption.value(null),
                    passiveOption.value(null),
                    charsetOption.value(null),
                    extraOptions);
        } catch (InvalidArgumentsException e) {
            throw unwrap(e);
        }
    }

    private static Option[] allOptions(List<ArbitraryPairOption> arbitraryOptions) {
        List<Option> options = new LinkedList<Option>(Arrays.asList(new PairOption[]{
                hostOption, userOption, portOption, timeoutOption, remoteDirOption, localDirOption, secureOption, keyFileOption, passiveOption, charsetOption}));
        options.addAll(arbitraryOptions);
        return options.toArray(new Option[options.size()]);
    }

    private static List<ArbitraryPairOption> createArbitraryOptions() {

        List<ArbitraryPairOption> arbitraries = new ArrayList<ArbitraryPairOption>(maxArbitraryOptions);

        for (int i = 0; i < maxArbitraryOptions; i++)
            arbitraries.add(new ArbitraryPairOption(emptyText));

        return arbitraries;
    }

    private static ArbitraryOptions toArbitraryOptions(List<ArbitraryPairOption> arbitraries) {

        ArbitraryOptions arbitraryOptions = new ArbitraryOptions();

        for (ArbitraryPairOption arbitrary : arbitraries)
            if (arbitrary.present())
                arbitraryOptions.add(arbitrary.name(), arbitrary.value());

        return arbitraryOptions;
    }

    public CommandLineArgs(String host, String user, Integer port, Time timeout, String remoteDir, String localDir,
                           Boolean secure, String keyFile, Boolean passive, String charset, ArbitraryOptions arbitraryOptions) {

        Parameters.assertNotNull(host);
        this.host = host;
        this.user = user;
        this.port = port;
        this.timeout = timeout;
        this.remoteDir = remoteDir;
        this.localDir = localDir;
        this.secure = secure;
        this.keyFile = keyFile;
        this.passive = passive;
        this.charset = charset;
        this.extraOptions = arbitraryOptions;
    }

    public SessionConfig toSessionConfig() {
        return new SessionConfig(
                secure != null && secure ? Protocol.SFTP : Protocol.FTP,
                user, port, timeout, remoteDir, localDir,
                null, null, passive == null || passive,
                null, null, keyFile != null ? new File(keyFile) : null, emptyText,
                null, null, null, null, null, null,
                null, null, null, null, null
        );
    }

    @Override
    public String toString() {
        return stringTable[1] + host + '\'' +
                stringTable[17] + user + '\'' +
                stringTable[10] + port +
                stringTable[19] + timeout +
                stringTable[15] + remoteDir + '\'' +
                stringTable[5] + secure +
                stringTable[14] + keyFile + '\'' +
                stringTable[20] + passive +
                stringTable[12] + charset + '\'' +
                stringTable[6] + extraOptions +
                '}';
    }

    private static InvalidArgumentsException unwrap(InvalidArgumentsException e) {
        return e;
    }

    private static final String[] stringTable;

    // Decodes the length-prefixed, XOR-masked string table and builds the options from it.
    static {
        String[] table = new String[21];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int chunkLength = 2;
        int position = -1;
        int key = 84;
        boolean secondPart = false;
        while (true) {
            position++;
            table[count++] = decode(source.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            source = "";
            sourceLength = source.length();
            chunkLength = '\n';
            position = -1;
            key = 127;
        }
        stringTable = table;
        commandName = stringTable[18];
        hostOption = PairOption.stringOption(stringTable[11], true);
        userOption = PairOption.stringOption(stringTable[0], false);
        portOption = PairOption.integerOption(stringTable[2], false);
        timeoutOption = PairOption.longOption(stringTable[9], false);
        remoteDirOption = PairOption.stringOption(stringTable[4], false);
        localDirOption = PairOption.stringOption(stringTable[13], false);
        secureOption = PairOption.booleanOption(stringTable[7], false);
        keyFileOption = PairOption.stringOption(stringTable[8], false);
        passiveOption = PairOption.booleanOption(stringTable[3], false);
        charsetOption = PairOption.stringOption(stringTable[16], false);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
