package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.util.Locale;

public class DatabaseOptions {

    private static final String[] strings;

    // Decodes the packed string constants: each segment is prefixed by its length and XOR-masked per character.
    static {
        String[] decoded = new String[25];
        int count = decodeSegments("", '\u0017', 103, decoded, 0);
        decodeSegments("", '\u0002', 35, decoded, count);
        strings = decoded;
    }

    private static final SingleOption helpOption = new SingleOption(strings[23], false);

    private static final PairOption<String> nameOption = PairOption.stringOption(strings[12], false);

    private static final MutuallyExclusiveOption actionOption = MutuallyExclusiveOption.forValues(true,
                                                                          strings[13],
                                                                          strings[20],
                                                                          strings[8],
                                                                          strings[6],
                                                                          strings[22],
                                                                          strings[1],
                                                                          strings[15],
                                                                          strings[21]);

    private static final PairOption<String> urlOption = PairOption.stringOption(strings[5], false);

    private static final PairOption<String> usernameOption = PairOption.stringOption(strings[9], false);

    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[10], false);

    private static final PairOption<Integer> connectionPoolSizeOption = PairOption.integerOption(strings[18], false);

    private static final PairOption<Integer> idleConnectionTtlOption = PairOption.integerOption(strings[4], false);

    private static final PairOption<String> sourceUrlOption = PairOption.stringOption(strings[2], false);

    private static final PairOption<String> sourceUsernameOption = PairOption.stringOption(strings[16], false);

    private static final PairOption<String> sourcePasswordOption = PairOption.stringOption(strings[17], false);

    public static final String banner = strings[7];

    private static int decodeSegments(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 57;
            case 1:
                return 51;
            case 2:
                return 39;
            case 3:
                return 56;
            case 4:
                return 32;
            case 5:
                return 52;
            default:
                return 126;
        }
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static DatabaseOptions parse(String... args) throws InvalidArgumentsException, IOException {
        OptionFactory.defaultFactory().update(
                args,
                nameOption,
                actionOption,
                urlOption,
                usernameOption,
                passwordOption,
                connectionPoolSizeOption,
                idleConnectionTtlOption,
                sourceUrlOption,
                sourceUsernameOption,
                sourcePasswordOption
        );

        String name = nameOption.present() ?
                nameOption.value()
                : strings[0];

        DatabaseApplication.Action action =
                DatabaseApplication.Action.valueOf(
                        actionOption.value()
                                    .substring(1)
                                    .toUpperCase(Locale.ENGLISH));

        DatabaseConfiguration destinationConfiguration =
                new DatabaseConfiguration(
                        ProtocolException.defaultDatabaseConfiguration.getUrl(),
                        ProtocolException.defaultDatabaseConfiguration.getUsername(),
                        ProtocolException.defaultDatabaseConfiguration.getPassword(),
                        ProtocolException.defaultDatabaseConfiguration.getConnectionPoolSize(),
                        ProtocolException.defaultDatabaseConfiguration.getIdleConnectionTtlMillis(),
                        ProtocolException.defaultDatabaseConfiguration.getSynchronizationPeriodMillis());
        if (urlOption.present()) {
            destinationConfiguration.setUrl(urlOption.value());
        }
        if (usernameOption.present()) {
            destinationConfiguration.setUsername(usernameOption.value());
        }
        if (passwordOption.present()) {
            destinationConfiguration.setPassword(passwordOption.value());
        }
        if (connectionPoolSizeOption.present()) {
            destinationConfiguration.setConnectionPoolSize(connectionPoolSizeOption.value());
        }
        if (idleConnectionTtlOption.present()) {
            destinationConfiguration.setIdleConnectionTtlMillis(idleConnectionTtlOption.value() * 1000);
        }

        DatabaseConfiguration sourceConfiguration =
                new DatabaseConfiguration(
                        sourceUrlOption.value(""),
                        sourceUsernameOption.value(""),
                        sourcePasswordOption.value(""),
                        ProtocolException.defaultDatabaseConfiguration.getConnectionPoolSize(),
                        ProtocolException.defaultDatabaseConfiguration.getIdleConnectionTtlMillis(),
                        ProtocolException.defaultDatabaseConfiguration.getSynchronizationPeriodMillis());

        if (action == DatabaseApplication.Action.COPY &&
                sourceConfiguration.getUrl().isEmpty()) {
            throw new InvalidArgumentsException(strings[14]);
        }

        return new DatabaseOptions(name, action, destinationConfiguration, sourceConfiguration);
    }

    public final String name;

    public final DatabaseApplication.Action action;

    public final DatabaseConfiguration destinationConfiguration;

    public final DatabaseConfiguration sourceConfiguration;

    public DatabaseOptions(String name,
                           DatabaseApplication.Action action,
                           DatabaseConfiguration destinationConfiguration,
                           DatabaseConfiguration sourceConfiguration) {
        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(action);
        this.action = action;

        Parameters.assertNotNull(destinationConfiguration);
        this.destinationConfiguration = destinationConfiguration;

        Parameters.assertNotNull(sourceConfiguration);
        this.sourceConfiguration = sourceConfiguration;
    }

    @Override
    public String toString() {
        return strings[19] + name +
                strings[11] + action +
                strings[24] + destinationConfiguration +
                strings[3] + sourceConfiguration +
                '}';
    }
}
