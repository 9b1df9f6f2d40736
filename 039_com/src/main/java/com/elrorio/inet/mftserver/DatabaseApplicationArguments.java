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

public class DatabaseApplicationArguments {

    private static final String[] strings;

    static {
        String[] decoded = new String[28];
        int count = unpack("", '\u0007', 17, decoded, 0);
        unpack("", '\u0011', 86, decoded, count);
        strings = decoded;
    }

    private static final SingleOption helpOption = new SingleOption(strings[5], false);

    private static final PairOption<String> fileOption = PairOption.stringOption(strings[3], false);
    private static final MutuallyExclusiveOption actionOption = MutuallyExclusiveOption.forValues(
        true,
        strings[19], strings[12], strings[18], strings[17],
        strings[11], strings[21], strings[22], strings[0]);

    private static final PairOption<String> urlOption = PairOption.stringOption(strings[2], false);
    private static final PairOption<String> usernameOption = PairOption.stringOption(strings[16], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[27], false);
    private static final PairOption<Integer> poolSizeOption = PairOption.integerOption(strings[24], false);
    private static final PairOption<Integer> idleTtlOption = PairOption.integerOption(strings[14], false);

    private static final PairOption<String> targetUrlOption = PairOption.stringOption(strings[8], false);
    private static final PairOption<String> targetUsernameOption = PairOption.stringOption(strings[26], false);
    private static final PairOption<String> targetPasswordOption = PairOption.stringOption(strings[9], false);

    private static final PairOption<String> versionOption = PairOption.stringOption(strings[6], false);

    public static boolean helpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static DatabaseApplicationArguments parse(String... args) throws InvalidArgumentsException, IOException {
        OptionFactory.defaultFactory().update(
            args,
            fileOption, actionOption,
            urlOption, usernameOption, passwordOption, poolSizeOption, idleTtlOption,
            targetUrlOption, targetUsernameOption, targetPasswordOption,
            versionOption
        );

        String path = fileOption.present() ? fileOption.value() : strings[1];
        DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(actionOption.value().substring(1).toUpperCase(Locale.ENGLISH));

        DatabaseConfiguration configuration = new DatabaseConfiguration(
            CipherKeys.defaultDatabaseConfiguration.getUrl(), CipherKeys.defaultDatabaseConfiguration.getUsername(), CipherKeys.defaultDatabaseConfiguration.getPassword(), CipherKeys.defaultDatabaseConfiguration.getConnectionPoolSize(), CipherKeys.defaultDatabaseConfiguration.getIdleConnectionTtlMillis(), CipherKeys.defaultDatabaseConfiguration.getSynchronizationPeriodMillis()
        );
        if (urlOption.present()) {
            configuration.setUrl(urlOption.value());
        }
        if (usernameOption.present()) {
            configuration.setUsername(usernameOption.value());
        }
        if (passwordOption.present()) {
            configuration.setPassword(passwordOption.value());
        }
        if (poolSizeOption.present()) {
            configuration.setConnectionPoolSize(poolSizeOption.value());
        }
        if (idleTtlOption.present()) {
            configuration.setIdleConnectionTtlMillis(idleTtlOption.value() * 1000);
        }

        DatabaseConfiguration targetConfiguration = new DatabaseConfiguration(
            targetUrlOption.value(""), targetUsernameOption.value(""), targetPasswordOption.value(""), CipherKeys.defaultDatabaseConfiguration.getConnectionPoolSize(), CipherKeys.defaultDatabaseConfiguration.getIdleConnectionTtlMillis(), CipherKeys.defaultDatabaseConfiguration.getSynchronizationPeriodMillis()
        );
        if (action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl().isEmpty()) {
            throw new InvalidArgumentsException(strings[15]);
        }

        ApplicationVersion version = versionOption.present() ? ApplicationVersion.forData(versionOption.value()) : null;
        if (action == DatabaseApplication.Action.UPDATE && version == null) {
            throw new InvalidArgumentsException(strings[25]);
        }

        return new DatabaseApplicationArguments(path, action, configuration, targetConfiguration, version);
    }

    public static final String appName = strings[20];
    public final String sourcePath;
    public final DatabaseApplication.Action action;
    public final DatabaseConfiguration primaryConfiguration;
    public final DatabaseConfiguration targetConfiguration;
    public final ApplicationVersion version;

    public DatabaseApplicationArguments(String sourcePath, DatabaseApplication.Action action, DatabaseConfiguration primaryConfiguration, DatabaseConfiguration targetConfiguration, ApplicationVersion version) {
        Parameters.assertNotNull(sourcePath);
        this.sourcePath = sourcePath;
        Parameters.assertNotNull(action);
        this.action = action;
        Parameters.assertNotNull(primaryConfiguration);
        this.primaryConfiguration = primaryConfiguration;
        Parameters.assertNotNull(targetConfiguration);
        this.targetConfiguration = targetConfiguration;
        this.version = version;
    }

    @Override
    public String toString() {
        return strings[4] + sourcePath + '\'' +
            strings[23] + action +
            strings[7] + primaryConfiguration +
            strings[13] + targetConfiguration +
            strings[10] + version +
            '}';
    }

    // Splits a packed string into segments (the first of the given length, each following one
    // prefixed by its length character), decodes each segment and stores it from the given index on.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    // XORs every character with the key combined with a mask cycling over seven values.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
