package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.util.CommandLineParser;
import com.elrorio.util.ConfigurationException;
import com.elrorio.util.FlagOption;
import com.elrorio.util.MessageHandler;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ValueOption;

import java.io.IOException;
import java.util.Locale;

/**
 * Command-line parameters of a database operation.
 */
public class DatabaseCommand {
    private static final String[] strings;
    private static final FlagOption helpOption;
    private static final ValueOption<String> nameOption;
    private static final MessageHandler actionOption;
    private static final ValueOption<String> urlOption;
    private static final ValueOption<String> usernameOption;
    private static final ValueOption<String> passwordOption;
    private static final ValueOption<Integer> poolSizeOption;
    private static final ValueOption<Integer> idleTtlOption;
    private static final ValueOption<String> targetUrlOption;
    private static final ValueOption<String> targetUsernameOption;
    private static final ValueOption<String> targetPasswordOption;
    public static final String label;
    /**
     * The name of the operation's parameter set.
     */
    public final String name;
    /**
     * The type of action to perform on the database.
     */
    public final DatabaseApplication.Action action;
    /**
     * The source database of the action.
     */
    public final DatabaseConfiguration source;
    /**
     * The target database; its URL is required for {@link DatabaseApplication.Action#COPY}.
     */
    public final DatabaseConfiguration target;

    public static boolean isHelp(String[] args) throws ConfigurationException {
        CommandLineParser.getInstance().parse(args, helpOption);
        return helpOption.isPresent();
    }

    public static DatabaseCommand parse(String... args) throws ConfigurationException, IOException {
        CommandLineParser parser = CommandLineParser.getInstance();
        int i = CallCounter.getCount();
        parser.parse(args, nameOption, actionOption,
                urlOption, usernameOption, passwordOption, poolSizeOption, idleTtlOption,
                targetUrlOption, targetUsernameOption, targetPasswordOption);
        String name;
        try {
            name = nameOption.isPresent() ? nameOption.getValue() : strings[21];
            DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(actionOption.getValue().substring(1).toUpperCase(Locale.ENGLISH));
            DatabaseConfiguration source = new DatabaseConfiguration(CipherSuites.databaseConfiguration.getUrl(),
                    CipherSuites.databaseConfiguration.getUsername(),
                    CipherSuites.databaseConfiguration.getPassword(),
                    CipherSuites.databaseConfiguration.getConnectionPoolSize(),
                    CipherSuites.databaseConfiguration.getIdleConnectionTtlMillis(),
                    null);
            if (urlOption.isPresent()) source.setUrl(urlOption.getValue());
            if (usernameOption.isPresent()) source.setUsername(usernameOption.getValue());
            if (passwordOption.isPresent()) source.setPassword(passwordOption.getValue());
            if (poolSizeOption.isPresent()) source.setConnectionPoolSize(poolSizeOption.getValue());
            // the option is given in seconds
            if (idleTtlOption.isPresent()) source.setIdleConnectionTtlMillis(idleTtlOption.getValue() * 1000);
            DatabaseConfiguration target = new DatabaseConfiguration(
                    targetUrlOption.getValueOrDefault(""),
                    targetUsernameOption.getValueOrDefault(""),
                    targetPasswordOption.getValueOrDefault(""),
                    CipherSuites.databaseConfiguration.getConnectionPoolSize(),
                    CipherSuites.databaseConfiguration.getIdleConnectionTtlMillis(),
                    null);
            if (action == DatabaseApplication.Action.COPY && target.getUrl().isEmpty()) {
                throw new ConfigurationException(strings[13]);
            }
            DatabaseCommand databaseCommand = new DatabaseCommand(name, action, source, target);
            if (Preconditions.Flow.state() == null)
                CallCounter.setCount(++i);
            return databaseCommand;
        } catch (ConfigurationException e) {
            throw toException(e);
        }
    }

    public DatabaseCommand(String name, DatabaseApplication.Action action, DatabaseConfiguration source, DatabaseConfiguration target) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull(action);
        this.action = action;
        Preconditions.checkNotNull(source);
        this.source = source;
        Preconditions.checkNotNull(target);
        this.target = target;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[9]).append(this.name)
                .append(strings[11]).append(this.action)
                .append(strings[3]).append(this.source)
                .append(strings[15]).append(this.target)
                .append('}');
        return sb.toString();
    }

    private static ConfigurationException toException(ConfigurationException e) {
        return e;
    }

    static {
        String[] data = new String[24];
        int i = 0;
        String str = "";
        int length = str.length();
        char chunkLength = 5;
        int index = -1;
        int key = 76;
        boolean second = false;
        // decodes length-prefixed chunks of two encoded strings
        while (true) {
            char[] cs = str.substring(++index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                cs[pos] = (char) (cs[pos] ^ (key ^ mask));
            } while (++pos < cs.length);
            data[i++] = new String(cs).intern();
            index += chunkLength;
            if (index < length) {
                chunkLength = str.charAt(index);
                continue;
            }
            if (second) {
                break;
            }
            str = "";
            length = str.length();
            chunkLength = 4;
            index = -1;
            key = 71;
            second = true;
        }
        strings = data;
        label = strings[18];
        helpOption = new FlagOption(strings[7], false);
        nameOption = ValueOption.stringOption(strings[10], false);
        actionOption = MessageHandler.of(true, strings[14], strings[6], strings[4], strings[1], strings[20], strings[19], strings[17]);
        urlOption = ValueOption.stringOption(strings[22], false);
        usernameOption = ValueOption.stringOption(strings[0], false);
        passwordOption = ValueOption.stringOption(strings[23], false);
        poolSizeOption = ValueOption.integerOption(strings[2], false);
        idleTtlOption = ValueOption.integerOption(strings[5], false);
        targetUrlOption = ValueOption.stringOption(strings[8], false);
        targetUsernameOption = ValueOption.stringOption(strings[16], false);
        targetPasswordOption = ValueOption.stringOption(strings[12], false);
    }
}
