package com.elrorio.ftcl;

import com.elrorio.filetransfer.Protocol;
import com.elrorio.ftcl.executor.ClientSettings;
import com.elrorio.ftcl.syntax.OptionMap;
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

public class ClientConfig {

    private static final PairOption<String> sessionNameOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<Long> timeoutOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<Boolean> sftpOption;
    private static final PairOption<String> keyFileOption;
    private static final PairOption<Boolean> passiveOption;
    private static final PairOption<String> encodingOption;

    public static final String programName;

    private static final String EMPTY = "";

    private static final int ARG_CAPACITY = 20;

    private static final String[] strings;

    // Decodes the option names and labels: the first block with key 124, the second with key 95.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char partLength = '\u0002';
        int index = -1;
        int key = 124;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = ""
                    .length();
            partLength = '\u0002';
            index = -1;
            key = 95;
            secondBlock = true;
        }
        strings = decoded;

        programName = strings[16];
        String[] args = strings;
        sessionNameOption = PairOption.stringOption(args[2], true);
        hostOption = PairOption.stringOption(args[20], false);
        portOption = PairOption.integerOption(args[3], false);
        timeoutOption = PairOption.longOption(args[12], false);
        userOption = PairOption.stringOption(args[6], false);
        passwordOption = PairOption.stringOption(args[11], false);
        sftpOption = PairOption.booleanOption(args[15], false);
        keyFileOption = PairOption.stringOption(args[0], false);
        passiveOption = PairOption.booleanOption(args[14], false);
        encodingOption = PairOption.stringOption(args[5], false);
    }

    public static ClientConfig parse(String[] args) throws InvalidArgumentsException {
        OptionFactory factory = OptionFactory.defaultFactory();
        List<ArbitraryPairOption> argumentOptions = createArgumentList();
        Option<?>[] options = buildOptions(argumentOptions);

        factory.update(args, options);

        OptionMap map = collectArbitraryOptions(argumentOptions);
        try {
            return new ClientConfig(sessionNameOption.value(), hostOption.value(null), portOption.value(null),
                    timeoutOption.present() ? Time.seconds(timeoutOption.value()) : null, userOption.value(null),
                    passwordOption.value(null), sftpOption.value(null), keyFileOption.value(null),
                    passiveOption.value(null), encodingOption.value(null),
                    map);

        } catch (InvalidArgumentsException e) {
            throw unwrap(e);
        }
    }

    private static Option<?>[] buildOptions(List<ArbitraryPairOption> argumentOptions) {
        List<Option<?>> options = new LinkedList<Option<?>>(
                Arrays.asList(sessionNameOption, hostOption, portOption, timeoutOption, userOption, passwordOption,
                        sftpOption, keyFileOption, passiveOption, encodingOption)
        );

        options.addAll(argumentOptions);
        return options.toArray(new Option<?>[options.size()]);
    }

    private static List<ArbitraryPairOption> createArgumentList() {
        List<ArbitraryPairOption> argumentOptions = new ArrayList<ArbitraryPairOption>(ARG_CAPACITY);

        for (int i = 0; i < ARG_CAPACITY; i++) {
            argumentOptions.add(new ArbitraryPairOption(EMPTY));
        }
        return argumentOptions;
    }

    private static OptionMap collectArbitraryOptions(List<ArbitraryPairOption> argumentOptions) {
        OptionMap map = new OptionMap();

        for (ArbitraryPairOption argument : argumentOptions) {
            if (argument.present()) {
                map.put(argument.name(), argument.value());
            }
        }
        return map;
    }

    public final String sessionName;
    public final String host;
    public final Integer port;
    public final Time timeout;
    public final String user;
    public final String password;
    public final Boolean sftp;
    public final String keyFile;
    public final Boolean passive;
    public final String encoding;
    public final OptionMap arbitraryOptions;

    public ClientConfig(String sessionName, String host, Integer port, Time timeout, String user, String password,
                        Boolean sftp, String keyFile, Boolean passive, String encoding, OptionMap arbitraryOptions) {
        Parameters.assertNotNull(sessionName);

        this.sessionName = sessionName;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.user = user;
        this.password = password;
        this.sftp = sftp;
        this.keyFile = keyFile;
        this.passive = passive;
        this.encoding = encoding;
        this.arbitraryOptions = arbitraryOptions;
    }

    public ClientSettings toSessionSettings() {
        return new ClientSettings(
                sftp != null && sftp ? Protocol.SFTP : Protocol.FTP,
                host, port, timeout, user, password,
                null, null, passive == null || passive, null, null,
                keyFile != null ? new File(keyFile) : null,
                EMPTY, null, null, null, null, null, null, null,
                null, null, null, null
        );
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[21]).append(sessionName).append('\'').
                append(strings[17]).append(host).append('\'').
                append(strings[4]).append(port).
                append(strings[9]).append(timeout).
                append(strings[13]).append(user).append('\'').
                append(strings[1]).append(password).append('\'').
                append(strings[10]).append(sftp).
                append(strings[19]).append(keyFile).append('\'').
                append(strings[18]).append(passive).
                append(strings[8]).append(encoding).append('\'').
                append(strings[7]).append(arbitraryOptions).
                append('}').toString();

    }

    private static InvalidArgumentsException unwrap(InvalidArgumentsException ex)
    {
        return ex;
    }
}
