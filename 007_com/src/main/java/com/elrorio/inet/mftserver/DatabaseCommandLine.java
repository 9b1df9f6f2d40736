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

class DatabaseCommandLine implements SetupContext {

    private static final String configTitle;
    private static final SingleOption helpOption;
    private static final PairOption<String> configFileOption;
    private static final MutuallyExclusiveOption actionOption;
    private static final PairOption<String> urlOption;
    private static final PairOption<String> usernameOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<Integer> connectionPoolSizeOption;
    private static final PairOption<Integer> idleConnectionTtlOption;
    private static final PairOption<Integer> synchronizationPeriodOption;
    private static final PairOption<String> targetUrlOption;
    private static final PairOption<String> targetUsernameOption;
    private static final PairOption<String> targetPasswordOption;
    private static final PairOption<String> versionOption;
    private static final String[] messages;

    private final Console console;
    private final String[] arguments;

    static {
        // Decodes the string table.
        String[] decoded = new String[46];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = 5;
        int position = -1;
        int key = 85;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }

            encoded = "";
            encodedLength = encoded.length();
            partLength = '"';
            position = -1;
            key = 125;
            lastBlock = true;
        }

        messages = decoded;
        configTitle = messages[17];
        helpOption = new SingleOption(messages[12], false);
        configFileOption = PairOption.stringOption(messages[39], false);
        actionOption = MutuallyExclusiveOption.forValues(true, messages[5], messages[11], messages[0], messages[25], messages[26], messages[7], messages[2], messages[43], messages[33], messages[32]);
        urlOption = PairOption.stringOption(messages[20], false);
        usernameOption = PairOption.stringOption(messages[37], false);
        passwordOption = PairOption.stringOption(messages[38], false);
        connectionPoolSizeOption = PairOption.integerOption(messages[14], false);
        idleConnectionTtlOption = PairOption.integerOption(messages[21], false);
        synchronizationPeriodOption = PairOption.integerOption(messages[28], false);
        targetUrlOption = PairOption.stringOption(messages[45], false);
        targetUsernameOption = PairOption.stringOption(messages[8], false);
        targetPasswordOption = PairOption.stringOption(messages[4], false);
        versionOption = PairOption.stringOption(messages[40], false);
    }

    private SetupStep listener;

    private String configPath;
    private DatabaseApplication.Action action;
    private DatabaseConfiguration configuration;
    private DatabaseConfiguration targetConfiguration;
    private ApplicationVersion version;

    public DatabaseCommandLine(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void runStage(SetupStep listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        LogTools.suppressLogging();
        printBanner();
        parseOptions();
    }

    @Override
    public void begin() {
        console.printf(messages[3]);
    }

    @Override
    public String getDatabaseName() {
        return configPath;
    }

    @Override
    public DatabaseConfiguration getSourceConfiguration() {
        return configuration;
    }

    @Override
    public DatabaseConfiguration getTargetConfiguration() {
        return targetConfiguration;
    }

    @Override
    public ApplicationVersion getCurrentVersion() {
        return version;
    }

    @Override
    public void startTransaction() {
        console.println(messages[36]);
    }

    @Override
    public void startSession() {
        console.println(messages[13]);
    }

    @Override
    public void startMigration() {
        console.println(messages[15]);
    }

    @Override
    public void startCleanup() {
        console.println(messages[18]);
    }

    @Override
    public void startVerification() {
        console.println(messages[9]);
    }

    @Override
    public void startSynchronization() {
        console.println(messages[42]);
    }

    @Override
    public boolean shouldMigrate() throws Exception {
        String answer = console.prompt(messages[22], "", "", "", "").toUpperCase(Locale.ENGLISH);

        try {
            return !"".equals(answer);
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    public void prepareMigration() {
        console.println(messages[30]);
    }

    @Override
    public boolean shouldRepair() throws Exception {
        String answer = console.prompt(messages[41], "", "", "", "").toUpperCase(Locale.ENGLISH);
        try {
            return !"".equals(answer);
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    @Override
    public void prepareRepair() {
        console.println(messages[29]);
    }

    @Override
    public void startCopy() {
        console.println(messages[35]);
    }

    @Override
    public void log(String... lines) {
        console.println(messages[19]);

        boolean printAll = RuntimeFlags.isEnabled();
        for (String line : lines) {
            console.println(line + "");
            if (!printAll) {
                break;
            }
        }
    }

    @Override
    public void commit() {
        console.println(messages[10]);
    }

    @Override
    public void reportError(Throwable e) {
        console.print(e);
        console.println();
    }

    private void printBanner() {
        Console console = this.console;
        String[] strings = messages;
        console.printf(strings[44], strings[27], strings[24], strings[23]);
    }

    private void printErrorMessage(Throwable e) {
        console.printf(messages[6], e.getMessage() != null ? e.getMessage() : messages[31]);
    }

    private void parseOptions() {

        try {

            OptionFactory optionFactory = OptionFactory.defaultFactory();

            {
                SingleOption help = helpOption.copy();
                optionFactory.update(arguments, help);
                if (help.present()) {
                    listener.runStage(this);
                    return;
                }
            }

            PairOption configFileOption = DatabaseCommandLine.configFileOption.copy();
            MutuallyExclusiveOption actionOption = DatabaseCommandLine.actionOption.copy();

            PairOption urlOption = DatabaseCommandLine.urlOption.copy();
            PairOption usernameOption = DatabaseCommandLine.usernameOption.copy();
            PairOption passwordOption = DatabaseCommandLine.passwordOption.copy();
            PairOption connectionPoolSizeOption = DatabaseCommandLine.connectionPoolSizeOption.copy();
            PairOption idleConnectionTtlOption = DatabaseCommandLine.idleConnectionTtlOption.copy();
            PairOption synchronizationPeriodOption = DatabaseCommandLine.synchronizationPeriodOption.copy();

            PairOption targetUrlOption = DatabaseCommandLine.targetUrlOption.copy();
            PairOption targetUsernameOption = DatabaseCommandLine.targetUsernameOption.copy();
            PairOption targetPasswordOption = DatabaseCommandLine.targetPasswordOption.copy();

            PairOption versionOption = DatabaseCommandLine.versionOption.copy();

            optionFactory.update(arguments,
                    configFileOption,
                    actionOption,
                    urlOption,
                    usernameOption,
                    passwordOption,
                    connectionPoolSizeOption,
                    idleConnectionTtlOption,
                    synchronizationPeriodOption,
                    targetUrlOption,
                    targetUsernameOption,
                    targetPasswordOption,
                    versionOption);

            this.configPath = configFileOption.present() ? (String) configFileOption.value() : messages[34];

            DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(actionOption.value().substring(1).toUpperCase(Locale.ENGLISH).replace('-', '_'));

            configuration = new DatabaseConfiguration(Defaults.database.getUrl(), Defaults.database.getUsername(), Defaults.database.getPassword(),
                    Defaults.database.getConnectionPoolSize(),
                    Defaults.database.getIdleConnectionTtlMillis(),
                    Defaults.database.getSynchronizationPeriodMillis());

            if (urlOption.present()) {
                configuration.setUrl((String) urlOption.value());
            }

            if (usernameOption.present()) {
                configuration.setUsername((String) usernameOption.value());
            }

            if (passwordOption.present()) {
                configuration.setPassword((String) passwordOption.value());
            }

            if (connectionPoolSizeOption.present()) {
                configuration.setConnectionPoolSize((Integer) connectionPoolSizeOption.value());
            }

            if (idleConnectionTtlOption.present()) {
                configuration.setIdleConnectionTtlMillis(((Integer) idleConnectionTtlOption.value()).intValue() * 1000);
            }

            if (synchronizationPeriodOption.present() && ((Integer) synchronizationPeriodOption.value()).intValue() > 0) {
                configuration.setSynchronizationPeriodMillis(((Integer) synchronizationPeriodOption.value()).intValue() * 1000L);
            }

            targetConfiguration = new DatabaseConfiguration((String) targetUrlOption.value(""), (String) targetUsernameOption.value(""), (String) targetPasswordOption.value(""),
                    Defaults.database.getConnectionPoolSize(),
                    Defaults.database.getIdleConnectionTtlMillis(),
                    Defaults.database.getSynchronizationPeriodMillis());

            if (action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl().isEmpty()) {
                throw new InvalidArgumentsException(messages[16]);
            }

            ApplicationVersion version = versionOption.present() ? ApplicationVersion.forData((String) versionOption.value()) : null;
            this.version = version;

            if (action == DatabaseApplication.Action.UPDATE && this.version == null) {
                throw new InvalidArgumentsException(messages[1]);
            }

            action.applyTo(listener, this);

        } catch (InvalidArgumentsException e) {
            printErrorMessage(e);
            listener.commit(this);
        } catch (Throwable e) {
            reportError(e);
            listener.commit(this);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
