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

class ConsoleDatabaseConfigurator implements ConsoleView {

    private static final String[] messages;

    private static final String titleText;

    private static final SingleOption helpOption;
    private static final PairOption<String> configOption;
    private static final MutuallyExclusiveOption actionOption;
    private static final PairOption<String> urlOption;
    private static final PairOption<String> usernameOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<Integer> poolSizeOption;
    private static final PairOption<Integer> idleTtlOption;
    private static final PairOption<Integer> syncPeriodOption;
    private static final PairOption<String> sourceUrlOption;
    private static final PairOption<String> sourceUsernameOption;
    private static final PairOption<String> sourcePasswordOption;
    private static final PairOption<String> versionOption;

    static {
        String[] decoded = new String[46];
        int count = decodeMessages("", '\u02b0', 55, decoded, 0);
        decodeMessages("", '*', 64, decoded, count);
        messages = decoded;

        titleText = messages[8];

        helpOption = new SingleOption(messages[45], false);
        configOption = PairOption.stringOption(messages[17], false);
        actionOption = MutuallyExclusiveOption.forValues(true, messages[6], messages[29], messages[42], messages[32],
                messages[20], messages[15], messages[22], messages[35], messages[34], messages[27]);
        urlOption = PairOption.stringOption(messages[1], false);
        usernameOption = PairOption.stringOption(messages[23], false);
        passwordOption = PairOption.stringOption(messages[5], false);
        poolSizeOption = PairOption.integerOption(messages[28], false);
        idleTtlOption = PairOption.integerOption(messages[7], false);
        syncPeriodOption = PairOption.integerOption(messages[12], false);
        sourceUrlOption = PairOption.stringOption(messages[40], false);
        sourceUsernameOption = PairOption.stringOption(messages[39], false);
        sourcePasswordOption = PairOption.stringOption(messages[24], false);
        versionOption = PairOption.stringOption(messages[13], false);
    }

    private final Console console;
    private final String[] arguments;

    private SetupCallback callback;

    private String sourceName;
    private DatabaseApplication.Action action;
    private DatabaseConfiguration primaryConfiguration;
    private DatabaseConfiguration secondaryConfiguration;
    private ApplicationVersion version;

    public ConsoleDatabaseConfigurator(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void start(SetupCallback callback) {
        Parameters.assertNotNull(callback);
        this.callback = callback;

        LogTools.suppressLogging();
        printIntro();
        parseArguments();
    }

    @Override
    public void printUsage() {
        console.printf(messages[0]);
    }

    @Override
    public String getSourceName() {
        return sourceName;
    }

    @Override
    public DatabaseConfiguration getPrimaryConfiguration() {
        return primaryConfiguration;
    }

    @Override
    public DatabaseConfiguration getSecondaryConfiguration() {
        return secondaryConfiguration;
    }

    @Override
    public ApplicationVersion getVersion() {
        return version;
    }

    @Override
    public void printBanner() {
        console.println(messages[43]);
    }

    @Override
    public void printWarning() {
        console.println(messages[37]);
    }

    @Override
    public void printError() {
        console.println(messages[38]);
    }

    @Override
    public void printSeparator() {
        console.println(messages[26]);
    }

    @Override
    public void printNotice() {
        console.println(messages[31]);
    }

    @Override
    public void printHelp() {
        console.println(messages[2]);
    }

    @Override
    public boolean confirmCopy() throws Exception {
        String mode = console.prompt(messages[36], "", "", "", "").toUpperCase(Locale.ENGLISH);
        return !"".equals(mode);
    }

    @Override
    public void printDone() {
        console.println(messages[11]);
    }

    @Override
    public boolean confirmUpdate() throws Exception {
        String mode = console.prompt(messages[21], "", "", "", "").toUpperCase(Locale.ENGLISH);
        return !"".equals(mode);
    }

    @Override
    public void printSummary() {
        console.println(messages[25]);
    }

    @Override
    public void printRetryMessage() {
        console.println(messages[41]);
    }

    @Override
    public void printLines(String... lines) {
        console.println(messages[33]);
        for (String line : lines) {
            console.println(line + "");
        }
    }

    @Override
    public void printFooter() {
        console.println(messages[19]);
    }

    @Override
    public void printException(Throwable ex) {
        console.print(ex);
        console.println();
    }

    private void printIntro() {
        console.printf(messages[14], messages[10], messages[18], messages[16]);
    }

    private void printErrorMessage(Throwable throwable) {
        console.printf(messages[9], throwable.getMessage() != null ? throwable.getMessage() : messages[30]);
    }

    private void parseArguments() {
        try {
            OptionFactory factory = OptionFactory.defaultFactory();

            SingleOption helpOption2 = helpOption.copy();
            factory.update(arguments, helpOption2);
            if (helpOption2.present()) {
                callback.onHelpRequested(this);
                return;
            }

            PairOption<String> configOption2 = configOption.copy();
            MutuallyExclusiveOption actionOption2 = actionOption.copy();
            PairOption<String> urlOption2 = this.urlOption.copy();
            PairOption<String> usernameOption2 = this.usernameOption.copy();
            PairOption<String> passwordOption2 = this.passwordOption.copy();
            PairOption<Integer> poolSizeOption2 = this.poolSizeOption.copy();
            PairOption<Integer> idleTtlOption2 = this.idleTtlOption.copy();
            PairOption<Integer> syncPeriodOption2 = this.syncPeriodOption.copy();
            PairOption<String> sourceUrlOption2 = this.sourceUrlOption.copy();
            PairOption<String> sourceUsernameOption2 = this.sourceUsernameOption.copy();
            PairOption<String> sourcePasswordOption2 = this.sourcePasswordOption.copy();
            PairOption<String> versionOption2 = this.versionOption.copy();

            factory.update(arguments, configOption2, actionOption2, urlOption2, usernameOption2, passwordOption2, poolSizeOption2, idleTtlOption2,
                    syncPeriodOption2, sourceUrlOption2, sourceUsernameOption2, sourcePasswordOption2, versionOption2);

            sourceName = configOption2.present() ? configOption2.value() : messages[4];
            DatabaseApplication.Action action = DatabaseApplication.Action.valueOf(actionOption2.value().substring(1).toUpperCase(Locale.ENGLISH).replace('-', '_'));

            primaryConfiguration = new DatabaseConfiguration(ServerDefaults.DATABASE_CONFIGURATION.getUrl(), ServerDefaults.DATABASE_CONFIGURATION.getUsername(),
                    ServerDefaults.DATABASE_CONFIGURATION.getPassword(), ServerDefaults.DATABASE_CONFIGURATION.getConnectionPoolSize(),
                    ServerDefaults.DATABASE_CONFIGURATION.getIdleConnectionTtlMillis(), ServerDefaults.DATABASE_CONFIGURATION.getSynchronizationPeriodMillis());
            if (urlOption2.present()) primaryConfiguration.setUrl(urlOption2.value());
            if (usernameOption2.present()) primaryConfiguration.setUsername(usernameOption2.value());
            if (passwordOption2.present()) primaryConfiguration.setPassword(passwordOption2.value());
            if (poolSizeOption2.present()) primaryConfiguration.setConnectionPoolSize(poolSizeOption2.value());
            if (idleTtlOption2.present()) primaryConfiguration.setIdleConnectionTtlMillis(1000 * idleTtlOption2.value());
            if (syncPeriodOption2.present() && syncPeriodOption2.value() > 0) primaryConfiguration.setSynchronizationPeriodMillis(1000L * syncPeriodOption2.value());

            secondaryConfiguration = new DatabaseConfiguration(sourceUrlOption2.value(""), sourceUsernameOption2.value(""),
                    sourcePasswordOption2.value(""), ServerDefaults.DATABASE_CONFIGURATION.getConnectionPoolSize(),
                    ServerDefaults.DATABASE_CONFIGURATION.getIdleConnectionTtlMillis(), ServerDefaults.DATABASE_CONFIGURATION.getSynchronizationPeriodMillis());
            if (action == DatabaseApplication.Action.COPY && secondaryConfiguration.getUrl().isEmpty()) {
                throw new InvalidArgumentsException(messages[44]);
            }

            version = versionOption2.present() ? ApplicationVersion.forData(versionOption2.value()) : null;
            if (action == DatabaseApplication.Action.UPDATE && version == null) {
                throw new InvalidArgumentsException(messages[3]);
            }

            action.applyTo(callback, this);
        } catch (InvalidArgumentsException e) {
            printErrorMessage(e);
            callback.onFailure(this);
        } catch (Throwable e) {
            printException(e);
            callback.onFailure(this);
        }
    }

    // Splits the data into segments, each preceded by a length char (the first length is given), and decodes each one.
    private static int decodeMessages(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(data.substring(position, position + length), key);
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
