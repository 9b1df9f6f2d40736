package com.elrorio.ftcl;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.ftcl.error.ArbitraryParameters;
import com.elrorio.ftcl.handler.ConnectionSettings;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.ext.ArbitraryPairOption;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.Option;
import com.elrorio.util.cli.ext.PairOption;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CommandLineArguments {

    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<Long> timeoutOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> directoryOption;
    private static final PairOption<Boolean> secureOption;
    private static final PairOption<String> localFileOption;
    private static final PairOption<Boolean> passiveOption;
    private static final PairOption<String> keyFileOption;
    public static final String usage;

    private static final String EMPTY = "";
    private static final int ARBITRARY_OPTION_COUNT = 20;

    public final String host;
    public final String username;
    public final Integer port;
    public final Time timeout;
    public final String password;
    public final String directory;
    public final Boolean secure;
    public final String localFile;
    public final Boolean passive;
    public final String keyFile;

    public final ArbitraryParameters extra;

    public static CommandLineArguments parse(String[] args) throws InvalidArgumentsException {
        CommandLineService service = CommandLineService.defaultService();
        List<ArbitraryPairOption> arbitrary = createArbitraryOptions();
        Option[] options = buildOptions(arbitrary);
        service.parse(args, options);

        ArbitraryParameters arbitraryOptions = collectArbitraryParameters(arbitrary);

        CommandLineArguments commandLineArguments;
        try {
            commandLineArguments = new CommandLineArguments(
                    hostOption.value(),
                    userOption.value(null),
                    portOption.value(null),
                    timeoutOption.present() ? Time.seconds(timeoutOption.value()) : null,
                    passwordOption.value(null),
                    directoryOption.value(null),
                    secureOption.value(null),
                    localFileOption.value(null),
                    passiveOption.value(null),
                    keyFileOption.value(null),
                    arbitraryOptions
            );
        } catch (InvalidArgumentsException e) {
            throw passThrough(e);
        }

        return commandLineArguments;
    }

    private static Option[] buildOptions(List<ArbitraryPairOption> arbitrary) {
        List<Option> options = new LinkedList<Option>(Arrays.asList(new PairOption[]{hostOption, userOption, portOption, timeoutOption, passwordOption, directoryOption, secureOption, localFileOption, passiveOption, keyFileOption}));
        options.addAll(arbitrary);
        return options.toArray(new Option[options.size()]);
    }

    private static List<ArbitraryPairOption> createArbitraryOptions() {
        List<ArbitraryPairOption> options = new ArrayList<ArbitraryPairOption>(ARBITRARY_OPTION_COUNT);

        for(int i=0; i < ARBITRARY_OPTION_COUNT; i++){
            options.add(new ArbitraryPairOption(EMPTY));
        }

        return options;
    }

    private static ArbitraryParameters collectArbitraryParameters(List<ArbitraryPairOption> arbitrary) {
        ArbitraryParameters arbitraryParameters = new ArbitraryParameters();

        for(ArbitraryPairOption option : arbitrary){
            if(option.present()){
                arbitraryParameters.put(option.name(), option.value());
            }
        }

        return arbitraryParameters;
    }

    public CommandLineArguments(String host, String username, Integer port, Time timeout, String password, String directory, Boolean secure, String localFile, Boolean passive, String keyFile, ArbitraryParameters extra) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.username = username;
        this.port = port;
        this.timeout = timeout;
        this.password = password;
        this.directory = directory;
        this.secure = secure;
        this.localFile = localFile;
        this.passive = passive;
        this.keyFile = keyFile;
        this.extra = extra;
    }

    public ConnectionSettings toConnectionSettings() {
        return new ConnectionSettings(
                ((secure != null) && secure) ? Protocol.SFTP : Protocol.FTP,
                username,
                port,
                timeout,
                password,
                directory,
                null,
                null,
                passive == null || passive,
                null,
                null,
                localFile != null ? new File(localFile) : null,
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

    @Override
    public String toString() {

        return new StringBuilder()
                .append(stringTable[9])


                .append(host)


                .append('\'')


                .append(stringTable[2])


                .append(username)


                .append('\'')


                .append(stringTable[10])

                .append(port)


                .append(stringTable[0])

                .append(timeout)


                .append(stringTable[8])


                .append(password)


                .append('\'')


                .append(stringTable[14])


                .append(directory)


                .append('\'')


                .append(stringTable[17])


                .append(secure)


                .append(stringTable[1])


                .append(localFile)


                .append('\'')


                .append(stringTable[20])


                .append(passive)


                .append(stringTable[3])


                .append(keyFile)


                .append('\'')


                .append(stringTable[11])
                .append(extra)
                .append('}')
                .toString();
    }

    private static InvalidArgumentsException passThrough(InvalidArgumentsException e) {
        return e;
    }
    private static final String[] stringTable;

    static {
        // Decodes the obfuscated string table chunk by chunk, then builds the options from it
        String[] decrypted = new String[22];
        int count = 0;
        String encrypted = "";
        int length = "".length();
        char chunkLength = '\n';
        int index = -1;
        outer:
        while (true) {
            int key = 89;
            String chunk = encrypted.substring(++index, index + chunkLength);
            int flag = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 34;
                            break;
                        case 1:
                            mask = 1;
                            break;
                        case 2:
                            mask = 118;
                            break;
                        case 3:
                            mask = 6;
                            break;
                        case 4:
                            mask = 120;
                            break;
                        case 5:
                            mask = 100;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (flag) {
                    case 0:
                        decrypted[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encrypted.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decrypted[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encrypted.charAt(index);
                            continue outer;
                        }
                        encrypted = "";
                        length = "".length();
                        chunkLength = '\f';
                        index = -1;
                        break;
                }
                key = 2;
                chunk = encrypted.substring(++index, index + chunkLength);
                flag = 0;
            }
        }

        stringTable = decrypted;
        usage = stringTable[6];
        hostOption = PairOption.stringOption(stringTable[5], true);
        userOption = PairOption.stringOption(stringTable[18], false);
        portOption = PairOption.integerOption(stringTable[16], false);
        timeoutOption = PairOption.longOption(stringTable[19], false);
        passwordOption = PairOption.stringOption(stringTable[4], false);
        directoryOption = PairOption.stringOption(stringTable[15], false);
        secureOption = PairOption.booleanOption(stringTable[13], false);
        localFileOption = PairOption.stringOption(stringTable[7], false);
        passiveOption = PairOption.booleanOption(stringTable[21], false);
        keyFileOption = PairOption.stringOption(stringTable[12], false);
    }
}
