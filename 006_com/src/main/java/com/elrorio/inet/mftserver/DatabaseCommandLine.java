package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.Locale;

/**
 * Command line interface for {@link DatabaseApplication}
 */
class DatabaseCommandLine implements UpgradeContext2 {
    private static final String[] strings;

    // Decodes the packed string table used by this class
    static {
        String[] table = new String[46];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = 5;
        int index = -1;
        while (true) {
            table[count++] = decodePart(packed.substring(++index, index + partLength), 20);
            if ((index += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        packed = "";
        packedLength = packed.length();
        partLength = 27;
        index = -1;
        while (true) {
            table[count++] = decodePart(packed.substring(++index, index + partLength), 29);
            if ((index += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(index);
        }
        strings = table;
    }

    private static final String productName = strings[19];

    private static final SingleOption helpOption = new SingleOption(strings[16], false);
    private static final PairOption<String> configFileOption = PairOption.stringOption(strings[39], false);
    private static final MutuallyExclusiveOption actionOption =  MutuallyExclusiveOption.forValues(true,
            strings[7], strings[37], strings[0], strings[27], strings[2],
            strings[15], strings[9], strings[35], strings[3], strings[38]);
    private static final PairOption<String> urlOption = PairOption.stringOption(strings[22], false);
    private static final PairOption<String> usernameOption = PairOption.stringOption(strings[21], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[18], false);
    private static final PairOption<Integer> poolSizeOption = PairOption.integerOption(strings[41], false);
    private static final PairOption<Integer> idleTtlOption = PairOption.integerOption(strings[17], false);
    private static final PairOption<Integer> syncPeriodOption = PairOption.integerOption(strings[26], false);
    private static final PairOption<String> sourceUrlOption = PairOption.stringOption(strings[34], false);
    private static final PairOption<String> sourceUsernameOption = PairOption.stringOption(strings[8], false);
    private static final PairOption<String> sourcePasswordOption = PairOption.stringOption(strings[20], false);
    private static final PairOption<String> versionOption = PairOption.stringOption(strings[29], false);

    private final Console console;
    private final String[] arguments;

    private UpgradeHandler listener;

    private String configPath;
    private DatabaseApplication.Action action;
    private DatabaseConfiguration configuration;
    private DatabaseConfiguration copyConfiguration;
    private ApplicationVersion version;

    public DatabaseCommandLine(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void setHandler(UpgradeHandler listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        LogTools.suppressLogging();
        printHeader();
        parseOptions();
    }

    @Override
    public void execute() {
        console.printf(strings[28]);
    }

    @Override
    public String getDatabaseName() {
        return configPath;
    }

    @Override
    public DatabaseConfiguration getPrimaryConfiguration() {
        return configuration;
    }

    @Override
    public DatabaseConfiguration getSecondaryConfiguration() {
        return copyConfiguration;
    }

    @Override
    public ApplicationVersion getVersion() {
        return version;
    }

    @Override
    public void beginUpgrade() {
        console.println(strings[10]);
    }

    @Override
    public void beginClear() {
        console.println(strings[12]);
    }

    @Override
    public void beginCreate() {
        console.println(strings[11]);
    }

    @Override
    public void beginVersionCheck() {
        console.println(strings[30]);
    }

    @Override
    public void beginMigration() {
        console.println(strings[23]);
    }

    @Override
    public void beginVerification() {
        console.println(strings[44]);
    }

    @Override
    public boolean isApplicable() throws Exception {
        String answer = console.prompt(strings[25], "", "", "", "").toUpperCase(Locale.ENGLISH);
        try {
            return !"".equals(answer);
        } catch (Exception e) {
            throw asException(e);
        }
    }

    @Override
    public void prepareForUpgrade() {
        console.println(strings[4]);
    }

    @Override
    public boolean shouldUpgrade() throws Exception {
        String answer = console.prompt(strings[24], "", "", "", "").toUpperCase(Locale.ENGLISH);
        try {
            return !"".equals(answer);
        } catch (Exception e) {
            throw asException(e);
        }
    }

    @Override
    public void prepareDatabase() {
        console.println(strings[42]);
    }

    @Override
    public void beginBackup() {
        console.println(strings[45]);
    }

    @Override
    public void logMessages(String... messages) {
        console.println(strings[36]);

        String[] lines = messages;
        Parameters[] parameters = ParametersHolder.getParameters();
        int count = lines.length;

        for(int index = 0; index < count; ++index) {
            String message = lines[index];
            console.println(message + "");
            if (parameters == null) {
                break;
            }
        }
    }

    @Override
    public void completeStep() {
        console.println(strings[5]);
    }

    @Override
    public void handleError(Throwable t) {
        console.print(t);
        console.println();
    }

    private void printHeader() {
        console.printf(strings[31], strings[33], strings[6], strings[13]);
    }

    private void printErrorMessage(Throwable t) {
        String message = null;
        if (t.getMessage() != null) {
            message = t.getMessage();
        } else {
            message = strings[32];
        }

        console.printf(strings[40], message);
    }

    private void parseOptions() {
        try {
            OptionFactory f = OptionFactory.defaultFactory();
            SingleOption help = helpOption.copy();
            f.update(arguments, help);
            if (help.present()) {
                listener.setHandler(this);
            } else {
                PairOption<String> configFile = configFileOption.copy();
                MutuallyExclusiveOption action = actionOption.copy();
                PairOption<String> url = DatabaseCommandLine.urlOption.copy();
                PairOption<String> username = usernameOption.copy();
                PairOption<String> password = passwordOption.copy();
                PairOption<Integer> poolSize = poolSizeOption.copy();
                PairOption<Integer> idleTtl = idleTtlOption.copy();
                PairOption<Integer> syncPeriod = syncPeriodOption.copy();
                PairOption<String> sourceUrl = sourceUrlOption.copy();
                PairOption<String> sourceUsername = sourceUsernameOption.copy();
                PairOption<String> sourcePassword = sourcePasswordOption.copy();
                PairOption<String> version = versionOption.copy();

                try {
                    f.update(arguments, configFile, action, url, username, password, poolSize, idleTtl, syncPeriod, sourceUrl, sourceUsername, sourcePassword, version);
                } catch (InvalidArgumentsException e) {
                    throw asException(e);
                }

                configPath = configFile.present() ? (String)configFile.value() : strings[14];

                DatabaseApplication.Action checkedAction = DatabaseApplication.Action.valueOf(((String)action.value()).substring(1).toUpperCase(Locale.ENGLISH).replace('-', '_'));
                this.configuration = new DatabaseConfiguration(DatabaseSettings.defaults.getUrl(), DatabaseSettings.defaults.getUsername(), DatabaseSettings.defaults.getPassword(), DatabaseSettings.defaults.getConnectionPoolSize(), DatabaseSettings.defaults.getIdleConnectionTtlMillis(), DatabaseSettings.defaults.getSynchronizationPeriodMillis());
                if (url.present()) {
                    configuration.setUrl(url.value());
                }

                if (username.present()) {
                    configuration.setUsername(username.value());
                }

                if (password.present()) {
                    configuration.setPassword(password.value());
                }

                if (poolSize.present()) {
                    configuration.setConnectionPoolSize(poolSize.value());
                }

                if (idleTtl.present()) {
                    configuration.setIdleConnectionTtlMillis(idleTtl.value() * 1000);
                }

                if (syncPeriod.present() && syncPeriod.value() > 0) {
                    configuration.setSynchronizationPeriodMillis(syncPeriod.value() * 1000L);
                }

                try {
                    copyConfiguration = new DatabaseConfiguration(sourceUrl.value(""), sourceUsername.value(""), sourcePassword.value(""), DatabaseSettings.defaults.getConnectionPoolSize(), DatabaseSettings.defaults.getIdleConnectionTtlMillis(), DatabaseSettings.defaults.getSynchronizationPeriodMillis());
                    if (checkedAction == DatabaseApplication.Action.COPY && copyConfiguration.getUrl().isEmpty()) {
                        throw new InvalidArgumentsException(strings[1]);
                    }
                } catch (InvalidArgumentsException e) {
                    throw asException(e);
                }

                this.version = version.present() ? ApplicationVersion.forData(version.value()) : null;

                try {
                    if (this.version == null && checkedAction == DatabaseApplication.Action.UPDATE) {
                        throw new InvalidArgumentsException(strings[43]);
                    }
                } catch (InvalidArgumentsException e) {
                    throw asException(e);
                }

                checkedAction.applyTo(listener, this);
            }
        } catch (InvalidArgumentsException e) {
            printErrorMessage(e);
            listener.abort(this);
        } catch (Throwable e) {
            handleError(e);
            listener.abort(this);
        }

    }

    private static String decodePart(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static Exception asException(Exception e) {
        return e;
    }

}
