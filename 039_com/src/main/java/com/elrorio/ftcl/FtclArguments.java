package com.elrorio.ftcl;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.ftcl.handler.FileTransferScriptParameters;
import com.elrorio.ftcl.parse.Command;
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

public class FtclArguments {

    private static final String[] STRINGS = decodeStrings();

    private static final PairOption<String> hostnameOption = PairOption.stringOption(STRINGS[3], true);

    private static final PairOption<String> usernameOption = PairOption.stringOption(STRINGS[13], false);

    private static final PairOption<Integer> portOption = PairOption.integerOption(STRINGS[9], false);

    private static final PairOption<Long> timeoutOption = PairOption.longOption(STRINGS[10], false);

    private static final PairOption<String> passwordOption = PairOption.stringOption(STRINGS[15], false);

    private static final PairOption<String> remoteDirectoryOption = PairOption.stringOption(STRINGS[18], false);

    private static final PairOption<Boolean> sftpOption = PairOption.booleanOption(STRINGS[19], false);

    private static final PairOption<String> localDirectoryOption = PairOption.stringOption(STRINGS[2], false);

    private static final PairOption<Boolean> preserveTimestampOption = PairOption.booleanOption(STRINGS[14], false);

    private static final PairOption<String> optionsOption = PairOption.stringOption(STRINGS[16], false);

    public static final String usage = STRINGS[6];

    private static final String EMPTY = "";

    private static final int ARBITRARY_OPTION_COUNT = 20;

    public final String hostname;

    public final String username;

    public final Integer port;

    public final Time timeout;

    public final String password;

    public final String remoteDirectory;

    public final Boolean sftp;

    public final String localDirectory;

    public final Boolean preserveTimestamp;

    public final String options;

    public final Command command;

    // The string table is stored XOR-encoded in two blocks of length-prefixed chunks.
    private static String[] decodeStrings() {
        String[] strings = new String[22];
        int count = decodeChunks("", 10, 123, strings, 0);
        decodeChunks("", 7, 72, strings, count);
        return strings;
    }

    private static int decodeChunks(String encoded, int firstLength, int key, String[] out, int count) {
        int length = encoded.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decodeChunk(encoded.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = encoded.charAt(index);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
        }
        return new String(chars).intern();
    }

    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 29;
            case 1:
                return 72;
            case 2:
                return 48;
            case 3:
                return 121;
            case 4:
                return 74;
            case 5:
                return 100;
            default:
                return 35;
        }
    }

    public static FtclArguments parse(String[] args) throws InvalidArgumentsException {
        OptionFactory factory = OptionFactory.defaultFactory();
        List<ArbitraryPairOption> arbitraries = arbitraryOptions();
        factory.update(args, allOptions(arbitraries));
        Command command = buildCommand(arbitraries);
        try {
            return new FtclArguments(
                hostnameOption.value(),
                usernameOption.value(null),
                portOption.value(null),
                timeoutOption.present() ? Time.seconds(timeoutOption.value()) : null,
                passwordOption.value(null),
                remoteDirectoryOption.value(null),
                sftpOption.value(null),
                localDirectoryOption.value(null),
                preserveTimestampOption.value(null),
                optionsOption.value(null),
                command
            );
        } catch (InvalidArgumentsException e) {
            throw toArgumentsException(e);
        }
    }

    private static Option[] allOptions(List<ArbitraryPairOption> arbitraries) {
        List<Option> all = new LinkedList<Option>(Arrays.asList(new PairOption[]{
            hostnameOption,
            usernameOption,
            portOption,
            timeoutOption,
            passwordOption,
            remoteDirectoryOption,
            sftpOption,
            localDirectoryOption,
            preserveTimestampOption,
            optionsOption
        }));
        all.addAll(arbitraries);
        return all.toArray(new Option[all.size()]);
    }

    private static List<ArbitraryPairOption> arbitraryOptions() {
        List<ArbitraryPairOption> arbitraries = new ArrayList<ArbitraryPairOption>(ARBITRARY_OPTION_COUNT);
        for (int i = 0; i < ARBITRARY_OPTION_COUNT; i++) {
            arbitraries.add(new ArbitraryPairOption(EMPTY));
        }
        return arbitraries;
    }

    private static Command buildCommand(List<ArbitraryPairOption> arbitraries) {
        Command command = new Command();
        for (ArbitraryPairOption option : arbitraries) {
            if (option.present()) {
                command.add(option.name(), option.value());
            }
        }
        return command;
    }

    public FtclArguments(String hostname, String username, Integer port, Time timeout, String password,
                         String remoteDirectory, Boolean sftp, String localDirectory, Boolean preserveTimestamp,
                         String options, Command command) {
        Parameters.assertNotNull(hostname);
        this.hostname = hostname;
        this.username = username;
        this.port = port;
        this.timeout = timeout;
        this.password = password;
        this.remoteDirectory = remoteDirectory;
        this.sftp = sftp;
        this.localDirectory = localDirectory;
        this.preserveTimestamp = preserveTimestamp;
        this.options = options;
        this.command = command;
    }

    public FileTransferScriptParameters toScriptParameters() {
        return new FileTransferScriptParameters(
            (sftp != null && sftp) ? Protocol.SFTP : Protocol.FTP,
            username,
            port,
            timeout,
            password,
            remoteDirectory,
            null,
            null,
            preserveTimestamp == null || preserveTimestamp,
            null,
            null,
            localDirectory != null ? new File(localDirectory) : null,
            EMPTY,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        );
    }

    @Override public String toString() {
        return STRINGS[7] + hostname + '\'' +
            STRINGS[21] + username + '\'' +
            STRINGS[20] + port +
            STRINGS[0] + timeout +
            STRINGS[12] + password + '\'' +
            STRINGS[11] + remoteDirectory + '\'' +
            STRINGS[4] + sftp +
            STRINGS[5] + localDirectory + '\'' +
            STRINGS[1] + preserveTimestamp +
            STRINGS[8] + options + '\'' +
            STRINGS[17] + command +
        '}';
    }

    private static InvalidArgumentsException toArgumentsException(InvalidArgumentsException e) {
        return e;
    }

}
