package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.ChoiceOption;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Flags;
import com.elrorio.util.OperationException;
import com.elrorio.util.OptionParser;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ValueOption;
import com.elrorio.util.log.LogConfigurator;

import java.util.Locale;

class DatabaseSetupTask implements GatewayService {

    private static final String[] strings = decodeStrings();

    private static final String schemaName = strings[2];
    
    private static final FileEntry flagOption = new FileEntry(strings[4], false);
    private static final ValueOption<String> nameOption = ValueOption.ofString(strings[40], false);
    private static final ChoiceOption actionOption = ChoiceOption.of(true, strings[16], strings[36], strings[3], strings[0], strings[10], strings[7], strings[27], strings[18]);
    private static final ValueOption<String> urlOption = ValueOption.ofString(strings[34], false);
    private static final ValueOption<String> usernameOption = ValueOption.ofString(strings[37], false);
    private static final ValueOption<String> passwordOption = ValueOption.ofString(strings[30], false);
    private static final ValueOption<Integer> connectionPoolSizeOption = ValueOption.ofInteger(strings[32], false);
    private static final ValueOption<Integer> idleTtlOption = ValueOption.ofInteger(strings[20], false);
    private static final ValueOption<String> targetUrlOption = ValueOption.ofString(strings[11], false);
    private static final ValueOption<String> targetUsernameOption = ValueOption.ofString(strings[6], false);
    private static final ValueOption<String> targetPasswordOption = ValueOption.ofString(strings[5], false);
    private static final ValueOption<String> versionOption = ValueOption.ofString(strings[23], false);
    
    private final Flags console;
    private final String[] arguments;

    private GatewayListener callback;
    private String name;
    private DatabaseConfiguration configuration;
    private DatabaseConfiguration targetConfiguration;
    private ApplicationVersion version;

    public DatabaseSetupTask(Flags console, String... arguments) {
        Preconditions.checkNotNull(console);
        this.console = console;
        Preconditions.checkNotNull(arguments);
        this.arguments = arguments;
    }

    // Builds the string table from two sources of chunks; the first chunk length is given,
    // each later chunk is preceded by its length, and every chunk is XOR-masked with the source's key.
    private static String[] decodeStrings() {
        String[] table = new String[41];
        int count = decodeChunks("", '\u0007', 91, table, 0);
        decodeChunks("", '!', 126, table, count);
        return table;
    }

    private static int decodeChunks(String data, int firstLength, int key, String[] table, int count) {
        int[] mask = {34, 26, 84, 107, 55, 46, 57};
        int length = data.length();
        int chunkLength = firstLength;
        int index = -1;
        while(true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
                position++;
            } while(position < chars.length);
            table[count++] = new String(chars).intern();
            index += chunkLength;
            if(index >= length) {
                return count;
            }
            chunkLength = data.charAt(index);
        }
    }
    
    @Override
    public void addListener(GatewayListener callback) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;

        LogConfigurator.configure();
        printWelcome();
        run();
    }

    @Override
    public void start() {
        console.printf(strings[28], new Object[0]);
    }

    @Override
    public void stop() {
        console.println(strings[14]);
    }

    @Override
    public void reportError(Throwable error) {
        console.printError(error);
        console.newLine();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DatabaseConfiguration getDatabaseConfiguration() {
        return configuration;
    }

    @Override
    public DatabaseConfiguration getBackupDatabaseConfiguration() {
        return targetConfiguration;
    }

    @Override
    public ApplicationVersion getVersion() {
        return version;
    }

    @Override
    public void initialize() {
        console.println(strings[24]);
    }

    @Override
    public void dispose() {
        console.println(strings[29]);
    }

    @Override
    public void save() {
        console.println(strings[9]);
    }

    @Override
    public void load() {
        console.println(strings[21]);
    }

    @Override
    public boolean isRunning() throws Exception {
        String s = console.prompt(strings[22], new String[]{"", "", "", ""}).toUpperCase(Locale.ENGLISH);
        try {
            return !"".equals(s);
        } catch(Exception ex) {
            throw ex;
        }
    }

    @Override
    public void clear() {
        console.println(strings[38]);
    }

    @Override
    public boolean isEnabled() throws Exception {
        String s = console.prompt(strings[8], new String[]{"", "", "", ""}).toUpperCase(Locale.ENGLISH);
        try {
            return !"".equals(s);
        } catch(Exception ex) {
            throw ex;
        }
    }

    @Override
    public void pause() {
        console.println(strings[39]);
    }

    @Override
    public void resume() {
        console.println(strings[12]);
    }

    @Override
    public void log(String... messages) {
        console.println(strings[13]);
        String[] sharedArguments = SharedArguments.getArguments();
        
        for(String message : messages) {
            console.println(message + "");
            
            if(sharedArguments != null) break;
        }
    }

    private void printWelcome() {
        console.printf(strings[26], new Object[]{strings[15], strings[19], strings[33]});
    }

    private void printError(Throwable error) {
        console.printf(strings[1], new Object[]{error.getMessage() != null ? error.getMessage() : strings[35]});
    }

    private void run() {
        try {
            OptionParser context = OptionParser.create();
            FileEntry flag = flagOption.copy();

            context.parse(arguments, flag);

            if(flag.isPending()) {
                callback.onStart(this);
            } else {
                ValueOption<String> $name = nameOption.copy();
                ChoiceOption $action = actionOption.copy();
                ValueOption<String> $url = urlOption.copy();
                ValueOption<String> $username = usernameOption.copy();
                ValueOption<String> $password = passwordOption.copy();
                ValueOption<Integer> $connectionPoolSize = connectionPoolSizeOption.copy();
                ValueOption<Integer> $idleTtl = idleTtlOption.copy();
                ValueOption<String> $targetUrl = targetUrlOption.copy();
                ValueOption<String> $targetUsername = targetUsernameOption.copy();
                ValueOption<String> $targetPassword = targetPasswordOption.copy();
                ValueOption<String> $version = versionOption.copy();

                context.parse(arguments, $name, $action, $url, $username, $password,
                        $connectionPoolSize, $idleTtl, $targetUrl, $targetUsername,
                        $targetPassword, $version);

                name = $name.isPresent() ? $name.getValue() : strings[17];

                DatabaseApplication.Action action = DatabaseApplication.Action.valueOf($action.getValue().substring(1).toUpperCase(Locale.ENGLISH));

                configuration = new DatabaseConfiguration(GatewayConstants.DEFAULT_DATABASE_CONFIGURATION.getUrl(), GatewayConstants.DEFAULT_DATABASE_CONFIGURATION.getUsername(), GatewayConstants.DEFAULT_DATABASE_CONFIGURATION.getPassword(), GatewayConstants.DEFAULT_DATABASE_CONFIGURATION.getConnectionPoolSize(), GatewayConstants.DEFAULT_DATABASE_CONFIGURATION.getIdleConnectionTtlMillis(), null);

                if($url.isPresent()) {
                    configuration.setUrl($url.getValue());
                }

                if($username.isPresent()) {
                    configuration.setUsername($username.getValue());
                }

                if($password.isPresent()) {
                    configuration.setPassword($password.getValue());
                }

                if($connectionPoolSize.isPresent()) {
                    configuration.setConnectionPoolSize($connectionPoolSize.getValue());
                }

                if($idleTtl.isPresent()) {
                    configuration.setIdleConnectionTtlMillis($idleTtl.getValue() * 1000);
                }

                targetConfiguration = new DatabaseConfiguration($targetUrl.getValueOrDefault(""), $targetUsername.getValueOrDefault(""), $targetPassword.getValueOrDefault(""), GatewayConstants.DEFAULT_DATABASE_CONFIGURATION.getConnectionPoolSize(), GatewayConstants.DEFAULT_DATABASE_CONFIGURATION.getIdleConnectionTtlMillis(), null);

                if(action == DatabaseApplication.Action.COPY && targetConfiguration.getUrl().isEmpty()) {
                    throw new OperationException(strings[31]);
                }

                ApplicationVersion version = $version.isPresent() ? ApplicationVersion.forData($version.getValue()) : null;

                this.version = version;

                if(action == DatabaseApplication.Action.UPDATE && version == null) {
                    throw new OperationException(strings[25]);
                }

                action.applyTo(callback, this);
            }
        } catch(OperationException error) {
            printError(error);
            callback.onComplete(this);
        } catch(Throwable error) {
            reportError(error);
            callback.onComplete(this);
        }
    }
}
