package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.util.Locale;

/**
 * <p>Represents a command line for the database application combining different parameters in one class.</p>
 *
 */
public class DatabaseCommandLine {

    private static final String[] STRINGS;

    // Decodes the XOR-masked string table: length-prefixed chunks, the first of each part has a fixed length.
    static {
        String[] strings = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 9;
        int key = 41;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 17;
            offset = -1;
            key = 121;
            secondPart = true;
        }
        STRINGS = strings;
    }

    private static final SingleOption helpOption = new SingleOption(STRINGS[26], false);

    private static final PairOption<String> configFileOption = PairOption.stringOption(STRINGS[17], false);
    private static final MutuallyExclusiveOption actionOption = MutuallyExclusiveOption.forValues(true, STRINGS[5], STRINGS[19], STRINGS[24], STRINGS[6], STRINGS[14], STRINGS[1], STRINGS[13], STRINGS[15], STRINGS[9]);
    private static final PairOption<String> urlOption = PairOption.stringOption(STRINGS[18], false);
    private static final PairOption<String> usernameOption = PairOption.stringOption(STRINGS[11], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(STRINGS[2], false);
    private static final PairOption<Integer> poolSizeOption = PairOption.integerOption(STRINGS[16], false);
    private static final PairOption<Integer> idleTtlOption = PairOption.integerOption(STRINGS[27], false);
    private static final PairOption<Integer> syncPeriodOption = PairOption.integerOption(STRINGS[20], false);
    private static final PairOption<String> targetUrlOption = PairOption.stringOption(STRINGS[8], false);
    private static final PairOption<String> targetUsernameOption = PairOption.stringOption(STRINGS[28], false);
    private static final PairOption<String> targetPasswordOption = PairOption.stringOption(STRINGS[12], false);
    private static final PairOption<String> versionOption = PairOption.stringOption(STRINGS[10], false);

    public static final String programName = STRINGS[23];

    /**
     * <p>Parses passed arguments to determine whether help option is present.</p>
     *
     * @param args command line arguments to parse
     * @return {@code true} if help option is present, {@code false} otherwise.
     * @throws InvalidArgumentsException if option line is malformed
     */
    public static boolean helpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    /**
     * <p>Parses the given command line arguments and creates a corresponding DatabaseCommandLine instance.</p>
     *
     * @param args command line arguments to use
     * @return a new instance of DatabaseCommandLine class
     * @throws InvalidArgumentsException if passed <code>args</code> are invalid according to the internal logic
     */
    public static DatabaseCommandLine parse(String... args) throws InvalidArgumentsException, IOException {
        OptionFactory.defaultFactory().update(args, configFileOption, actionOption, urlOption, usernameOption, passwordOption,
                poolSizeOption, idleTtlOption, syncPeriodOption, targetUrlOption, targetUsernameOption, targetPasswordOption,
                versionOption);

        String config_file;
        if (configFileOption.present()) {
            config_file = configFileOption.value();
        } else {
            config_file = STRINGS[29];
        }

        DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(actionOption.value()
                .substring(1)
                .toUpperCase(Locale.ENGLISH)
                .replace('-', '_'));
        DatabaseConfiguration sourceConfiguration = new DatabaseConfiguration(
                Defaults.databaseConfiguration.getUrl(),
                Defaults.databaseConfiguration.getUsername(),
                Defaults.databaseConfiguration.getPassword(),
                Defaults.databaseConfiguration.getConnectionPoolSize(),
                Defaults.databaseConfiguration.getIdleConnectionTtlMillis(),
                Defaults.databaseConfiguration.getSynchronizationPeriodMillis()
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
        if (syncPeriodOption.present() && syncPeriodOption.value() > 0) {
            sourceConfiguration.setSynchronizationPeriodMillis(syncPeriodOption.value() * 1000L);
        }

        DatabaseConfiguration targetConfiguration = new DatabaseConfiguration(
                targetUrlOption.value(""),
                targetUsernameOption.value(""),
                targetPasswordOption.value(""),
                Defaults.databaseConfiguration.getConnectionPoolSize(),
                Defaults.databaseConfiguration.getIdleConnectionTtlMillis(),
                Defaults.databaseConfiguration.getSynchronizationPeriodMillis()
        );

        if (action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl().isEmpty()) {
            throw new InvalidArgumentsException(STRINGS[22]);
        }

        ApplicationVersion version = null;
        if (versionOption.present()) {
            version = ApplicationVersion.forData(versionOption.value());
        }
        if (action == DatabaseApplication.Action.UPDATE && version == null) {
            throw new InvalidArgumentsException(STRINGS[21]);
        }

        return new DatabaseCommandLine(config_file, action, sourceConfiguration, targetConfiguration, version);
    }

    public final String configPath;
    public final DatabaseApplication.Action action;
    public final DatabaseConfiguration sourceConfiguration;
    public final DatabaseConfiguration targetConfiguration;
    public final ApplicationVersion version;

    public DatabaseCommandLine(String configPath,
                               DatabaseApplication.Action action,
                               DatabaseConfiguration sourceConfiguration,
                               DatabaseConfiguration targetConfiguration,
                               ApplicationVersion version) {
        Parameters.assertNotNull(configPath);
        this.configPath = configPath;
        Parameters.assertNotNull(action);
        this.action = action;
        Parameters.assertNotNull(sourceConfiguration);
        this.sourceConfiguration = sourceConfiguration;
        Parameters.assertNotNull(targetConfiguration);
        this.targetConfiguration = targetConfiguration;
        this.version = version;
    }

    @Override
    public String toString() {
        return STRINGS[7] + configPath + '\'' +
                STRINGS[0] + action +
                STRINGS[3] + sourceConfiguration +
                STRINGS[25] + targetConfiguration +
                STRINGS[4] + version +
                '}';
    }
}
