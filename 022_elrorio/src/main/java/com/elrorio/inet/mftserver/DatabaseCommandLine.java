package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class DatabaseCommandLine {

    private static final String[] strings;

    // Decodes two blocks of length-prefixed chunks, each chunk XOR-masked with the block's key.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0018';
        int key = 13;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0011';
            position = -1;
            key = 86;
            secondBlock = true;
        }
        strings = decoded;
    }

    public static final String commandName = strings[9];

    private static final SingleOption helpOption = new SingleOption(strings[24], false);
    private static final PairOption<String> fileOption = PairOption.stringOption(strings[15], false);
    private static final MutuallyExclusiveOption actionOption = MutuallyExclusiveOption.forValues(
            true,
            strings[1],
            strings[16],
            strings[21],
            strings[11],
            strings[6],
            strings[2],
            strings[12],
            strings[3]
    );
    private static final PairOption<String> urlOption = PairOption.stringOption(strings[7], false);
    private static final PairOption<String> usernameOption = PairOption.stringOption(strings[5], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[18], false);
    private static final PairOption<Integer> poolSizeOption = PairOption.integerOption(strings[20], false);
    private static final PairOption<Integer> idleTtlOption = PairOption.integerOption(strings[10], false);
    private static final PairOption<String> targetUrlOption = PairOption.stringOption(strings[8], false);
    private static final PairOption<String> targetUsernameOption = PairOption.stringOption(strings[23], false);
    private static final PairOption<String> targetPasswordOption = PairOption.stringOption(strings[19], false);

    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static DatabaseCommandLine parse(String... arguments) throws InvalidArgumentsException, IOException {
        final CommandLineService service = CommandLineService.defaultService();
        service.parse(
                arguments,
                fileOption,
                actionOption,
                urlOption,
                usernameOption,
                passwordOption,
                poolSizeOption,
                idleTtlOption,
                targetUrlOption,
                targetUsernameOption,
                targetPasswordOption
        );
        String configFile = fileOption.present() ? fileOption.value() : strings[4];
        DatabaseApplication.Action action = DatabaseApplication.Action
                .valueOf(actionOption.value().substring(1).toUpperCase());
        DatabaseConfiguration sourceConfiguration = new DatabaseConfiguration(
                Defaults.databaseSettings.getUrl(),
                Defaults.databaseSettings.getUsername(),
                Defaults.databaseSettings.getPassword(),
                Defaults.databaseSettings.getConnectionPoolSize(),
                Defaults.databaseSettings.getIdleConnectionTtlMillis(),
                Defaults.databaseSettings.getSynchronizationPeriodMillis()
        );
        if (urlOption.present()) {
            sourceConfiguration.setUrl(urlOption.value());
        }
        if (usernameOption.present()) {
            sourceConfiguration.setUsername(usernameOption.value());
        }
        if (passwordOption.present()) {
            sourceConfiguration.setPassword(passwordOption.value());
        }
        if (poolSizeOption.present()) {
            sourceConfiguration.setConnectionPoolSize(poolSizeOption.value());
        }
        if (idleTtlOption.present()) {
            sourceConfiguration.setIdleConnectionTtlMillis(idleTtlOption.value() * 1000);
        }
        DatabaseConfiguration targetConfiguration = new DatabaseConfiguration(
                targetUrlOption.value(""),
                targetUsernameOption.value(""),
                targetPasswordOption.value(""),
                Defaults.databaseSettings.getConnectionPoolSize(),
                Defaults.databaseSettings.getIdleConnectionTtlMillis(),
                Defaults.databaseSettings.getSynchronizationPeriodMillis()
        );
        if (action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl().isEmpty()) {
            throw new InvalidArgumentsException(strings[13]);
        }
        return new DatabaseCommandLine(
                configFile,
                action,
                sourceConfiguration,
                targetConfiguration
        );
    }

    public final String configFile;
    public final DatabaseApplication.Action action;
    public final DatabaseConfiguration sourceConfiguration;
    public final DatabaseConfiguration targetConfiguration;

    public DatabaseCommandLine(
            String configFile,
            DatabaseApplication.Action action,
            DatabaseConfiguration sourceConfiguration,
            DatabaseConfiguration targetConfiguration
    ) {
        Parameters.assertNotNull(configFile);
        this.configFile = configFile;
        Parameters.assertNotNull(action);
        this.action = action;
        Parameters.assertNotNull(sourceConfiguration);
        this.sourceConfiguration = sourceConfiguration;
        Parameters.assertNotNull(targetConfiguration);
        this.targetConfiguration = targetConfiguration;
    }

    @Override
    public String toString() {
        return strings[17] + configFile +
                strings[22] + action +
                strings[0] + sourceConfiguration +
                strings[14] + targetConfiguration +
                '}';
    }

}
