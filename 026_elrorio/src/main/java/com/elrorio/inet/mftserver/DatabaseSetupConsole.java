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

class DatabaseSetupConsole implements DatabaseSetupView {
    private static final String banner;

    private static final SingleOption helpOption;
    private static final PairOption<String> applicationNameOption;
    private static final MutuallyExclusiveOption actionOption;
    private static final PairOption<String> urlOption;
    private static final PairOption<String> usernameOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<Integer> poolSizeOption;
    private static final PairOption<Integer> idleTimeoutOption;
    private static final PairOption<Integer> syncPeriodOption;
    private static final PairOption<String> targetUrlOption;
    private static final PairOption<String> targetUsernameOption;
    private static final PairOption<String> targetPasswordOption;
    private static final PairOption<String> versionOption;

    private final Console console;
    private final String[] arguments;

    private DatabaseSetupListener listener;
    private String applicationName;
    private DatabaseApplication.Action action;
    private DatabaseConfiguration sourceConfiguration;
    private DatabaseConfiguration targetConfiguration;
    private ApplicationVersion version;

    private static final String[] strings;

    public DatabaseSetupConsole(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void start(DatabaseSetupListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        LogTools.suppressLogging();
        printWelcome();
        configure();
    }

    @Override
    public void printUsage() {
        console.printf(strings[34]);
    }

    @Override
    public String getApplicationName() {
        return applicationName;
    }

    @Override
    public DatabaseConfiguration getSourceConfiguration() {
        return sourceConfiguration;
    }

    @Override
    public DatabaseConfiguration getTargetConfiguration() {
        return targetConfiguration;
    }

    @Override
    public ApplicationVersion getVersion() {
        return version;
    }

    @Override
    public void printInvalidArguments() {
        console.println(strings[17]);
    }

    @Override
    public void printMissingArguments() {
        console.println(strings[15]);
    }

    @Override
    public void printDatabaseError() {
        console.println(strings[28]);
    }

    @Override
    public void printConnectionError() {
        console.println(strings[11]);
    }

    @Override
    public void printConfigurationError() {
        console.println(strings[10]);
    }

    @Override
    public void printVersionError() {
        console.println(strings[12]);
    }

    @Override
    public boolean promptForConfirmation() throws Exception {
        String answer = console.prompt(strings[32], "", "", "", "").toUpperCase(Locale.ENGLISH);
        try {
            return !"".equals(answer);
        } catch (Exception e) {
            throw asException(e);
        }
    }

    @Override
    public void printCompletion() {
        console.println(strings[35]);
    }

    @Override
    public boolean promptForAcceptance() throws Exception {
        String answer = console.prompt(strings[45], "", "", "", "").toUpperCase(Locale.ENGLISH);
        try {
            return !"".equals(answer);
        } catch (Exception e) {
            throw asException(e);
        }
    }

    @Override
    public void printWarning() {
        console.println(strings[43]);
    }

    @Override
    public void printHelp() {
        console.println(strings[3]);
    }

    @Override
    public void printLines(String... lines) {
        console.println(strings[1]);
        Parameters[] parameters = ArgumentSource.parameters();
        for (String line : lines) {
            console.println(line + "");
            if (parameters == null) {
                break;
            }
        }
    }

    @Override
    public void printFooter() {
        console.println(strings[24]);
    }

    @Override
    public void printException(Throwable e) {
        console.print(e);
        console.println();
    }

    private void printWelcome() {
        console.printf(strings[29], strings[14], strings[21], strings[6]);
    }

    private void printError(Throwable e) {
        console.printf(strings[4], e.getMessage() != null ? e.getMessage() : strings[19]);
    }

    private void configure() {
        try {
            OptionFactory factory = OptionFactory.defaultFactory();
            SingleOption helpArg = helpOption.copy();
            factory.update(arguments, helpArg);
            if (helpArg.present()) {
                listener.onHelp(this);
            } else {
                PairOption<String> applicationNameArg = applicationNameOption.copy();
                MutuallyExclusiveOption actionArg = actionOption.copy();
                PairOption<String> urlArg = DatabaseSetupConsole.urlOption.copy();
                PairOption<String> usernameArg = usernameOption.copy();
                PairOption<String> passwordArg = passwordOption.copy();
                PairOption<Integer> poolSizeArg = poolSizeOption.copy();
                PairOption<Integer> idleTimeoutArg = idleTimeoutOption.copy();
                PairOption<Integer> syncPeriodArg = syncPeriodOption.copy();
                PairOption<String> targetUrlArg = targetUrlOption.copy();
                PairOption<String> targetUsernameArg = targetUsernameOption.copy();
                PairOption<String> targetPasswordArg = targetPasswordOption.copy();
                PairOption<String> versionArg = versionOption.copy();
                try {
                    factory.update(arguments, applicationNameArg, actionArg, urlArg, usernameArg, passwordArg, poolSizeArg, idleTimeoutArg, syncPeriodArg, targetUrlArg, targetUsernameArg, targetPasswordArg, versionArg);
                    applicationName = applicationNameArg.present() ? applicationNameArg.value() : strings[40];
                } catch (InvalidArgumentsException e) {
                    throw asException(e);
                }
                DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(actionArg.value().substring(1).toUpperCase(Locale.ENGLISH).replace('-', '_'));
                sourceConfiguration = new DatabaseConfiguration(ManagementDefaults.databaseDefaults.getUrl(), ManagementDefaults.databaseDefaults.getUsername(), ManagementDefaults.databaseDefaults.getPassword(), ManagementDefaults.databaseDefaults.getConnectionPoolSize(), ManagementDefaults.databaseDefaults.getIdleConnectionTtlMillis(), ManagementDefaults.databaseDefaults.getSynchronizationPeriodMillis());
                if (urlArg.present()) {
                    sourceConfiguration.setUrl(urlArg.value());
                }
                if (usernameArg.present()) {
                    sourceConfiguration.setUsername(usernameArg.value());
                }
                if (passwordArg.present()) {
                    sourceConfiguration.setPassword(passwordArg.value());
                }
                if (poolSizeArg.present()) {
                    sourceConfiguration.setConnectionPoolSize(poolSizeArg.value());
                }
                if (idleTimeoutArg.present()) {
                    sourceConfiguration.setIdleConnectionTtlMillis(idleTimeoutArg.value() * 1000);
                }
                if (syncPeriodArg.present()) {
                    if (syncPeriodArg.value() > 0)
                        sourceConfiguration.setSynchronizationPeriodMillis(syncPeriodArg.value() * 1000L);
                }
                try {
                    targetConfiguration = new DatabaseConfiguration(targetUrlArg.value(""), targetUsernameArg.value(""), targetPasswordArg.value(""), ManagementDefaults.databaseDefaults.getConnectionPoolSize(), ManagementDefaults.databaseDefaults.getIdleConnectionTtlMillis(), ManagementDefaults.databaseDefaults.getSynchronizationPeriodMillis());
                    if (action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl()
                            .isEmpty()) {
                        throw new InvalidArgumentsException(strings[23]);
                    }
                } catch (InvalidArgumentsException e) {
                    throw asException(e);
                }
                ApplicationVersion version = versionArg.present() ? ApplicationVersion.forData(versionArg.value()) : null;
                try {
                    this.version = version;
                    if (action == DatabaseApplication.Action.UPDATE && this.version == null) {
                        throw new InvalidArgumentsException(strings[18]);
                    }
                } catch (InvalidArgumentsException e) {
                    throw asException(e);
                }
                action.applyTo(listener, this);
            }
        } catch (InvalidArgumentsException e) {
            printError(e);
            listener.onFailure(this);
        } catch (Throwable e) {
            printException(e);
            listener.onFailure(this);
        }
    }

    private static Exception asException(Exception ex) {
        return ex;
    }

    static {
        // Decodes two blocks of length-prefixed segments, each XOR-ed with its own key
        String[] decoded = new String[46];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0007';
        int position = -1;
        int key = 117;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0010';
            position = -1;
            key = 88;
            secondBlock = true;
        }
        strings = decoded;
        banner = strings[5];
        helpOption = new SingleOption(strings[38], false);
        applicationNameOption = PairOption.stringOption(strings[27], false);
        actionOption = MutuallyExclusiveOption.forValues(true, strings[7], strings[36], strings[16], strings[41], strings[13], strings[8], strings[26], strings[0], strings[39], strings[22]);
        urlOption = PairOption.stringOption(strings[25], false);
        usernameOption = PairOption.stringOption(strings[33], false);
        passwordOption = PairOption.stringOption(strings[37], false);
        poolSizeOption = PairOption.integerOption(strings[2], false);
        idleTimeoutOption = PairOption.integerOption(strings[30], false);
        syncPeriodOption = PairOption.integerOption(strings[31], false);
        targetUrlOption = PairOption.stringOption(strings[44], false);
        targetUsernameOption = PairOption.stringOption(strings[9], false);
        targetPasswordOption = PairOption.stringOption(strings[42], false);
        versionOption = PairOption.stringOption(strings[20], false);
    }
}
