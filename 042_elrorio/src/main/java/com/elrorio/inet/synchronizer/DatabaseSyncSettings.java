package com.elrorio.inet.synchronizer;

import com.elrorio.inet.synchronizer.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Argument;
import com.elrorio.util.ArgumentException;
import com.elrorio.util.ArgumentParser;
import com.elrorio.util.ChoiceArgument;
import com.elrorio.util.FlagArgument;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.util.Locale;

public class DatabaseSyncSettings {

    private static final String[] strings = decodeStrings();

    public static final String PROPERTY_PREFIX = strings[22];
    private static final FlagArgument encryptedProperty = new FlagArgument(strings[6], false);
    private static final Argument<String> nameProperty = Argument.ofString(strings[4], false);
    private static final ChoiceArgument actionProperty = ChoiceArgument.of(true, strings[23], strings[14], strings[18],
        strings[16], strings[5], strings[0], strings[15], strings[19]);
    private static final Argument<String> sourceUrlProperty = Argument.ofString(strings[3], false);
    private static final Argument<String> sourceUsernameProperty = Argument.ofString(strings[25], false);
    private static final Argument<String> sourcePasswordProperty = Argument.ofString(strings[7], false);

    private static final Argument<Integer> connectionPoolSizeProperty = Argument.ofInteger(strings[10], false);

    private static final Argument<Integer> idleConnectionTtlProperty = Argument.ofInteger(strings[21], false);

    private static final Argument<String> targetUrlProperty = Argument.ofString(strings[13], false);

    private static final Argument<String> targetUsernameProperty = Argument.ofString(strings[26], false);

    private static final Argument<String> targetPasswordProperty = Argument.ofString(strings[2], false);

    private static final Argument<String> versionProperty = Argument.ofString(strings[8], false);

    public final String synchronizerName;
    public final DatabaseApplication.Action action;
    public final DatabaseConfiguration sourceConfiguration;
    public final DatabaseConfiguration targetConfiguration;
    public final ApplicationVersion applicationVersion;

    public DatabaseSyncSettings(final String synchronizerName, final DatabaseApplication.Action action,
                                final DatabaseConfiguration sourceConfiguration,
                                final DatabaseConfiguration targetConfiguration,
                                final ApplicationVersion applicationVersion) {
        Preconditions.checkNotNull((Object) synchronizerName);
        this.synchronizerName = synchronizerName;
        Preconditions.checkNotNull(action);
        this.action = action;
        Preconditions.checkNotNull(sourceConfiguration);
        this.sourceConfiguration = sourceConfiguration;
        Preconditions.checkNotNull(targetConfiguration);
        this.targetConfiguration = targetConfiguration;
        this.applicationVersion = applicationVersion;
    }

    public static boolean validateArguments(final String[] properties) throws ArgumentException {
        ArgumentParser.getInstance().parse(properties, encryptedProperty);
        return encryptedProperty.isSet();
    }

    public static DatabaseSyncSettings fromArguments(String... properties) throws ArgumentException,
        IOException {
        ArgumentParser processor = ArgumentParser.getInstance();
        SynchronizerApplication.getLabel();
        processor.parse(
            properties,
            nameProperty,
            actionProperty,
            sourceUrlProperty,
            sourceUsernameProperty,
            sourcePasswordProperty,
            connectionPoolSizeProperty,
            idleConnectionTtlProperty,
            targetUrlProperty,
            targetUsernameProperty,
            targetPasswordProperty,
            versionProperty
        );
        String synchronizerName = nameProperty.isSet()
            ? nameProperty.getValue()
            : strings[1];
        DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(
            actionProperty.getValue()
                .substring(1)
                .toUpperCase(Locale.ENGLISH)
        );
        DatabaseConfiguration sourceConfiguration = new DatabaseConfiguration(
            SynchronizerConfig.databaseConfiguration.getUrl(),
            SynchronizerConfig.databaseConfiguration.getUsername(),
            SynchronizerConfig.databaseConfiguration.getPassword(),
            SynchronizerConfig.databaseConfiguration.getConnectionPoolSize(),
            SynchronizerConfig.databaseConfiguration.getIdleConnectionTtlMillis()
        );
        if (sourceUrlProperty.isSet()) {
            sourceConfiguration.setUrl(sourceUrlProperty.getValue());
        }

        if (sourceUsernameProperty.isSet()) {
            sourceConfiguration.setUsername(sourceUsernameProperty.getValue());
        }

        if (sourcePasswordProperty.isSet()) {
            sourceConfiguration.setPassword(sourcePasswordProperty.getValue());
        }

        if (connectionPoolSizeProperty.isSet()) {
            sourceConfiguration.setConnectionPoolSize(connectionPoolSizeProperty.getValue());
        }

        if (idleConnectionTtlProperty.isSet()) {
            sourceConfiguration.setIdleConnectionTtlMillis(idleConnectionTtlProperty.getValue() * 1000);
        }

        DatabaseConfiguration targetConfiguration = new DatabaseConfiguration(
            targetUrlProperty.getValueOr(""),
            targetUsernameProperty.getValueOr(""),
            targetPasswordProperty.getValueOr(""),
            SynchronizerConfig.databaseConfiguration.getConnectionPoolSize(),
            SynchronizerConfig.databaseConfiguration.getIdleConnectionTtlMillis()
        );
        if (action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl()
            .isEmpty()) {
            throw new ArgumentException(strings[9]);
        }
        ApplicationVersion applicationVersion = versionProperty.isSet()
            ? ApplicationVersion.forData(versionProperty.getValue())
            : null;
        if (action == DatabaseApplication.Action.UPDATE && applicationVersion == null) {
            throw new ArgumentException(strings[11]);
        }
        DatabaseSyncSettings result =
            new DatabaseSyncSettings(synchronizerName, action, sourceConfiguration, targetConfiguration, applicationVersion);
        if (Preconditions.Flow.getState() != null) {
            SynchronizerApplication.setLabel("");
        }
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[27]).append(synchronizerName).append(strings[17]).append(action)
            .append(strings[12]).append(sourceConfiguration).append(strings[24]).append(targetConfiguration)
            .append(strings[20]).append(applicationVersion).append('}').toString();
    }

    // Builds the string table from two packed blocks; each block is a series of length-prefixed segments.
    private static String[] decodeStrings() {
        String[] table = new String[28];
        int count = decodeBlock(table, 0, "", '\u0007');
        decodeBlock(table, count, "", '\u0011');
        return table;
    }

    private static int decodeBlock(String[] table, int count, String packed, int firstLength) {
        int length = packed.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            table[count++] = decode(packed.substring(position, position + segmentLength));
            if ((position += segmentLength) >= length) {
                return count;
            }
            segmentLength = packed.charAt(position);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (105 ^ keyAt(index % 7)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index) {
            case 0:
                return 20;
            case 1:
                return 8;
            case 2:
                return 62;
            case 3:
                return 89;
            case 4:
                return 13;
            case 5:
                return 74;
            default:
                return 121;
        }
    }
}
