package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.file.Path;

class ServerConfigCli implements ConfigView {

    public static final String title;
    private static final SingleOption helpOption;
    private static final PairOption<String> primaryOption;
    private static final PairOption<String> serverNameOption;
    private static final PairOption<String> bindAddressOption;
    private static final PairOption<String> usernameOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> keyFileOption;
    public static final String usage;
    public static final String banner;
    private final Console console;
    private final String[] args;
    private ConfigListener listener;
    private String serverName;
    private String configPath;
    private String bindAddress;
    private String username;
    private String password;
    private String keyFile;
    private static final String[] strings;

    public ServerConfigCli(Console console, String... args) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(args);
        this.args = args;
    }

    @Override
    public void start(ConfigListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        LogTools.suppressLogging();
        printIntro();
        parseOptions();
    }

    @Override
    public void printUsage() {
        console.printf(strings[20]);
    }

    @Override
    public void printBanner() {
        console.println(strings[1]);
    }

    @Override
    public void printError(Throwable error) {
        console.print(error);
    }

    @Override
    public void printFooter() {
        console.println(strings[31]);
    }

    @Override
    public void printHelp() {
        console.println(strings[19]);
    }

    @Override
    public void printArguments(String... arguments) {
        StringBuilder args = new StringBuilder();
        boolean flag = ControlFlag.isSet();
        String prev = "";
        for (String arg : arguments) {
            if (!flag) {
                return;
            }
            args.append(args.length() > 0 ? " " : "");
            // the argument following a matching one is replaced by a placeholder
            if (prev.contains(strings[18])) {
                args.append(strings[16]);
                if (!flag) {
                    args.append(arg);
                }
            } else {
                args.append(arg);
            }
            prev = arg;
            if (!flag) {
                break;
            }
        }
        console.printf(strings[22], args);
    }

    @Override
    public void printPathPair(Path primary, Path secondary) {
        console.printf(strings[17], primary.toAbsolutePath().normalize(), secondary.toAbsolutePath().normalize());
    }

    @Override
    public void printVersion() {
        console.println(strings[5]);
    }

    @Override
    public void printLicense() {
        console.println(strings[11]);
    }

    @Override
    public void printStarting() {
        console.println(strings[4]);
    }

    @Override
    public void printStopped() {
        console.println(strings[7]);
    }

    @Override
    public void printHelpHint() {
        console.println(strings[23]);
    }

    @Override
    public void printChecking() {
        console.println(strings[33]);
    }

    @Override
    public void printSuccess() {
        console.println(strings[12]);
    }

    @Override
    public void printWarning() {
        console.println(strings[27]);
    }

    @Override
    public String getServerName() {
        return serverName;
    }

    @Override
    public String getConfigPath() {
        return configPath;
    }

    @Override
    public String getBindAddress() {
        return bindAddress;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getKeyFile() {
        return keyFile;
    }

    private void parseOptions() {
        try {
            OptionFactory factory = OptionFactory.defaultFactory();
            SingleOption helpOption = ServerConfigCli.helpOption.copy();
            factory.update(args, helpOption);
            if (helpOption.present()) {
                listener.onHelp(this);
            } else {
                PairOption<String> serverNameOption = ServerConfigCli.serverNameOption.copy();
                PairOption<String> primaryOption = ServerConfigCli.primaryOption.copy();
                PairOption<String> bindAddressOption = ServerConfigCli.bindAddressOption.copy();
                PairOption<String> usernameOption = ServerConfigCli.usernameOption.copy();
                PairOption<String> passwordOption = ServerConfigCli.passwordOption.copy();
                PairOption<String> keyFileOption = ServerConfigCli.keyFileOption.copy();
                factory.update(args, serverNameOption, primaryOption, bindAddressOption, usernameOption,
                        passwordOption, keyFileOption);
                serverName = serverNameOption.value(strings[24]);
                configPath = primaryOption.value();
                bindAddress = bindAddressOption.value(strings[6]);
                username = usernameOption.value(null);
                password = passwordOption.value(null);
                keyFile = keyFileOption.value(null);
                listener.onConfigured(this);
            }
        } catch (InvalidArgumentsException e) {
            printFailure(e);
            listener.onError(this);
        } catch (Throwable t) {
            printError(t);
            listener.onError(this);
        }
    }

    private void printIntro() {
        console.printf(strings[14], strings[9], strings[8], strings[0]);
    }

    private void printFailure(Throwable t) {
        console.printf(strings[32], t.getMessage() != null ? t.getMessage() : strings[25]);
    }

    // XOR-decodes one length-prefixed part of the encoded string table
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\n';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + partLength), 85);
            position += partLength;
            if (position >= dataLength) {
                break;
            }
            partLength = data.charAt(position);
        }
        data = "";
        dataLength = data.length();
        partLength = '\u0019';
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + partLength), 92);
            position += partLength;
            if (position >= dataLength) {
                break;
            }
            partLength = data.charAt(position);
        }
        strings = decoded;
        banner = strings[13];
        title = strings[15];
        usage = strings[2];
        helpOption = new SingleOption(strings[29], false);
        primaryOption = PairOption.stringOption(strings[26], true);
        serverNameOption = PairOption.stringOption(strings[10], false);
        bindAddressOption = PairOption.stringOption(strings[3], false);
        usernameOption = PairOption.stringOption(strings[21], false);
        passwordOption = PairOption.stringOption(strings[30], false);
        keyFileOption = PairOption.stringOption(strings[28], false);
    }
}
