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
 * <p>CLI console for reading arguments and passing them to a
 * {@link DatabaseApplication} handler.</p>
 */
class DatabaseSetupConsole implements MigrationContext {

    private static final String[] strings;

    static {
        String[] decoded = new String[46];
        int count = decode(decoded, 0, "", '\n', 66);
        decode(decoded, count, "", '+', 24);
        strings = decoded;
    }

    private static final String programName = strings[45];

    /* --- Help --- */

    private static final SingleOption helpOption
            = new SingleOption(strings[34], false);

    /* --- Path --- */

    private static final PairOption<String> pathOption
            = PairOption.stringOption(strings[16], false);

    /* --- Action --- */

    private static final MutuallyExclusiveOption actionOption
            = MutuallyExclusiveOption.forValues(
            true,
            strings[17], strings[32], strings[18],
            strings[13], strings[25], strings[27],
            strings[4], strings[28], strings[10],
            strings[1]);

    /* --- Database --- */

    private static final PairOption<String> urlOption
            = PairOption.stringOption(strings[14], false);
    private static final PairOption<String> usernameOption
            = PairOption.stringOption(strings[22], false);
    private static final PairOption<String> passwordOption
            = PairOption.stringOption(strings[43], false);

    /* --- Database connection --- */

    private static final PairOption<Integer> poolSizeOption
            = PairOption.integerOption(strings[38], false);
    private static final PairOption<Integer> idleTtlOption
            = PairOption.integerOption(strings[6], false);
    private static final PairOption<Integer> syncPeriodOption
            = PairOption.integerOption(strings[41], false);

    /* --- Target database --- */

    private static final PairOption<String> targetUrlOption
            = PairOption.stringOption(strings[23], false);
    private static final PairOption<String> targetUsernameOption
            = PairOption.stringOption(strings[26], false);
    private static final PairOption<String> targetPasswordOption
            = PairOption.stringOption(strings[35], false);

    /* --- Version --- */

    private static final PairOption<String> versionOption
            = PairOption.stringOption(strings[8], false);

    private final Console console;

    private final String[] arguments;
    private MigrationStep handler;
    private String configPath;
    private DatabaseApplication.Action action;
    private DatabaseConfiguration sourceConfig;
    private DatabaseConfiguration targetConfig;
    private ApplicationVersion version;

    public DatabaseSetupConsole(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void start(MigrationStep handler) {
        Parameters.assertNotNull(handler);
        this.handler = handler;
        LogTools.suppressLogging();
        printWelcome();
        parseArguments();
    }

    @Override
    public void printUsage() {
        console.printf(strings[5]);
    }

    @Override
    public String getConfigPath() {
        return configPath;
    }

    @Override
    public DatabaseConfiguration getSourceConfig() {
        return sourceConfig;
    }

    @Override
    public DatabaseConfiguration getTargetConfig() {
        return targetConfig;
    }

    @Override
    public ApplicationVersion getVersion() {
        return version;
    }

    @Override
    public void printHeader() {
        console.println(strings[3]);
    }

    @Override
    public void printFooter() {
        console.println(strings[42]);
    }

    @Override
    public void printSyntax() {
        console.println(strings[24]);
    }

    @Override
    public void printExamples() {
        console.println(strings[40]);
    }

    @Override
    public void printNotes() {
        console.println(strings[31]);
    }

    @Override
    public void printWarning() {
        console.println(strings[9]);
    }

    @Override
    public boolean confirmDelete() throws Exception {
        String response = console.prompt(
                strings[12],
                "", "", "", ""
        ).toUpperCase(Locale.ENGLISH);
        return !"".equals(response);
    }

    @Override
    public void printBlankLine() {
        console.println(strings[33]);
    }

    @Override
    public boolean confirmReset() throws Exception {
        String response = console.prompt(
                strings[36],
                "", "", "", ""
        ).toUpperCase(Locale.ENGLISH);
        return !"".equals(response);
    }

    @Override
    public void printSuccess() {
        console.println(strings[30]);
    }

    @Override
    public void printCancelled() {
        console.println(strings[11]);
    }

    @Override
    public void printMessages(String... messages) {
        console.println(strings[19]);
        for (String message : messages) {
            console.println(message + "");
        }
    }

    @Override
    public void printHelp() {
        console.println(strings[21]);
    }

    @Override
    public void printError(Throwable exception) {
        console.print(exception);
        console.println();
    }

    private void printWelcome() {
        console.printf(strings[29], strings[39], strings[15], strings[0]);
    }

    private void printException(Throwable t) {
        console.printf(
                strings[37],
                t.getMessage() != null ? t.getMessage() : strings[7]
        );
    }

    private void parseArguments() {
        try {
            OptionFactory factory = OptionFactory.defaultFactory();
            SingleOption helpOpt = helpOption.copy();
            factory.update(arguments, helpOpt);
            if (helpOpt.present()) {
                handler.start(this);
            } else {
                PairOption<String> pathOpt = pathOption.copy();
                MutuallyExclusiveOption actionOpt
                        = actionOption.copy();
                PairOption<String> urlOpt = urlOption.copy();
                PairOption<String> usernameOpt = usernameOption.copy();
                PairOption<String> passwordOpt = passwordOption.copy();
                PairOption<Integer> poolSizeOpt =
                        poolSizeOption.copy();
                PairOption<Integer> idleTtlOpt = idleTtlOption.copy();
                PairOption<Integer> syncPeriodOpt =
                        syncPeriodOption.copy();
                PairOption<String> targetUrlOpt =
                        targetUrlOption.copy();
                PairOption<String> targetUsernameOpt =
                        targetUsernameOption.copy();
                PairOption<String> targetPasswordOpt =
                        targetPasswordOption.copy();
                PairOption<String> versionOpt = versionOption.copy();
                factory.update(
                        arguments, pathOpt, actionOpt,
                        urlOpt, usernameOpt, passwordOpt,
                        poolSizeOpt, idleTtlOpt, syncPeriodOpt,
                        targetUrlOpt, targetUsernameOpt,
                        targetPasswordOpt, versionOpt
                );
                configPath = pathOpt.present() ?
                        pathOpt.value() : strings[2];
                DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(
                        actionOpt.value().substring(1)
                                .toUpperCase(Locale.ENGLISH)
                                .replace('-', '_')
                );
                sourceConfig = new DatabaseConfiguration(
                        AppSettings.databaseConfiguration.getUrl(),
                        AppSettings.databaseConfiguration.getUsername(),
                        AppSettings.databaseConfiguration.getPassword(),
                        AppSettings.databaseConfiguration.getConnectionPoolSize(),
                        AppSettings.databaseConfiguration.getIdleConnectionTtlMillis(),
                        AppSettings.databaseConfiguration.getSynchronizationPeriodMillis()
                );
                if (urlOpt.present()) {
                    sourceConfig.setUrl(urlOpt.value());
                }
                if (usernameOpt.present()) {
                    sourceConfig.setUsername(usernameOpt.value());
                }
                if (passwordOpt.present()) {
                    sourceConfig.setPassword(passwordOpt.value());
                }
                if (poolSizeOpt.present()) {
                    sourceConfig.setConnectionPoolSize(
                            poolSizeOpt.value()
                    );
                }
                if (idleTtlOpt.present()) {
                    sourceConfig.setIdleConnectionTtlMillis(
                            idleTtlOpt.value() * 1000
                    );
                }
                if (syncPeriodOpt.present()) {
                    if (syncPeriodOpt.value() > 0) {
                        sourceConfig.setSynchronizationPeriodMillis(
                                syncPeriodOpt.value() * 1000L
                        );
                    }
                }
                targetConfig = new DatabaseConfiguration(
                        targetUrlOpt.value(""),
                        targetUsernameOpt.value(""),
                        targetPasswordOpt.value(""),
                        AppSettings.databaseConfiguration.getConnectionPoolSize(),
                        AppSettings.databaseConfiguration.getIdleConnectionTtlMillis(),
                        AppSettings.databaseConfiguration.getSynchronizationPeriodMillis()
                );
                if (action == DatabaseApplication.Action.COPY) {
                    if (targetConfig.getUrl().isEmpty()) {
                        throw new InvalidArgumentsException(
                                strings[20]
                        );
                    }
                }
                version = versionOpt.present() ?
                        ApplicationVersion.forData(versionOpt.value()) :
                        null;
                if (action == DatabaseApplication.Action.UPDATE) {
                    if (version == null) {
                        throw new InvalidArgumentsException(strings[44]);
                    }
                }
                action.applyTo(handler, this);
            }
        } catch (InvalidArgumentsException e) {
            printException(e);
            handler.onFailure(this);
        } catch (Throwable t) {
            printError(t);
            handler.onFailure(this);
        }
    }

    /**
     * Decodes a run of strings where the first has the given length and each
     * following one is prefixed by a length character; every character is
     * XOR-masked with the key and a position-dependent value.
     */
    private static int decode(String[] target, int count, String data, int length, int key) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 109;
            case 1:
                return 22;
            case 2:
                return 37;
            case 3:
                return 85;
            case 4:
                return 36;
            case 5:
                return 24;
            default:
                return 7;
        }
    }
}
