package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.file.Path;

class ConsoleArguments implements CommandLineView {

    public static final String productName;
    public static final String versionString;
    public static final String copyrightString;

    private static final SingleOption helpOption;
    private static final PairOption<String> serverOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> keyOption;
    private static final PairOption<String> passphraseOption;
    private static final PairOption<String> portOption;

    private final Console console;
    private final String[] arguments;

    private ParseListener listener;

    private String instanceName;
    private String configPath;

    private String user;
    private String password;
    private String keyFile;
    private String passphrase;

    public ConsoleArguments(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void run(ParseListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        LogTools.suppressLogging();
        printBanner();
        parseOptions();
    }

    @Override
    public void printPrompt() {
        console.printf(strings[14]);
    }

    @Override
    public void printHeader() {
        console.println(strings[0]);
    }

    @Override
    public void printError(Throwable e) {
        console.print(e);
    }

    @Override
    public void printUsage() {
        console.println(strings[15]);
    }

    @Override
    public void printExample() {
        console.println(strings[30]);
    }

    @Override
    public void printArguments(String... arguments) {
        StringBuilder argumentsText = new StringBuilder();
        String option = "";
        for (String argument : arguments) {
            argumentsText.append((argumentsText.length() > 0 ? " " : ""));
            // the value following a sensitive option is masked
            if (option.contains(strings[33])) {
                argumentsText.append(strings[9]);
            } else {
                argumentsText.append(argument);
            }
            option = argument;
        }
        console.printf(strings[5], argumentsText);
    }

    @Override
    public void printPathPair(Path src, Path dst) {
        console.printf(strings[12], src.toAbsolutePath().normalize(), dst.toAbsolutePath().normalize());
    }

    @Override
    public void printSeparator() {
        console.println(strings[7]);
    }

    @Override
    public void printVersion() {
        console.println(strings[17]);
    }

    @Override
    public void printCopyright() {
        console.println(strings[22]);
    }

    @Override
    public void printLicense() {
        console.println(strings[13]);
    }

    @Override
    public void printContact() {
        console.println(strings[31]);
    }

    @Override
    public void printWarning() {
        console.println(strings[4]);
    }

    @Override
    public void printSuccess() {
        console.println(strings[3]);
    }

    @Override
    public void printFailure() {
        console.println(strings[24]);
    }

    @Override
    public String getInstanceName() {
        return instanceName;
    }

    @Override
    public String getConfigPath() {
        return configPath;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getKeyFile() {
        return keyFile;
    }

    @Override
    public String getPassphrase() {
        return passphrase;
    }

    private void parseOptions() {
        try {
            OptionFactory factory = OptionFactory.defaultFactory();
            SingleOption h = helpOption.copy();
            factory.update(arguments, h);
            if (h.present()) {
                listener.onHelp(this);
                return;
            }

            PairOption<String> n = nameOption.copy();
            PairOption<String> s = serverOption.copy();
            PairOption<String> u = userOption.copy();
            PairOption<String> k = keyOption.copy();
            PairOption<String> ik = passphraseOption.copy();
            PairOption<String> p = portOption.copy();
            factory.update(arguments, n, s, u, k, ik, p);
            instanceName = n.value(strings[26]);
            configPath = s.value();
            user = u.value(strings[10]);
            password = k.value(null);
            keyFile = ik.value(null);
            passphrase = p.value(null);
            listener.onSuccess(this);
        } catch (InvalidArgumentsException e) {
            printParseError(e);
            listener.onFailure(this);
        } catch (Throwable e) {
            printError(e);
            listener.onFailure(this);
        }
    }

    private void printBanner() {
        console.printf(strings[23], strings[19], strings[18], strings[11]);
    }

    private void printParseError(Throwable e) {
        console.printf(strings[27], e.getMessage() != null ? e.getMessage() : strings[16]);
    }

    private static final String[] strings;

    static {
        // Decodes the string table from two length-prefixed encoded blocks.
        String[] decoded = new String[34];
        int index = 0;
        String string = "";
        int len = string.length();
        char c = 5;
        int key = 98;
        boolean secondPart = false;
        int i = -1;

        while (true) {
            i++;
            String substring = string.substring(i, i + c);
            char[] chars = substring.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);

            decoded[index++] = new String(chars).intern();
            if ((i += c) < len) {
                c = string.charAt(i);
            } else if (!secondPart) {
                string = "";
                len = string.length();
                c = 19;
                i = -1;
                key = 125;
                secondPart = true;
            } else {
                break;
            }
        }

        strings = decoded;
        versionString = strings[6];
        copyrightString = strings[21];
        productName = strings[2];
        helpOption = new SingleOption(strings[8], false);
        serverOption = PairOption.stringOption(strings[1], true);
        nameOption = PairOption.stringOption(strings[28], false);
        userOption = PairOption.stringOption(strings[20], false);
        keyOption = PairOption.stringOption(strings[29], false);
        passphraseOption = PairOption.stringOption(strings[32], false);
        portOption = PairOption.stringOption(strings[25], false);
    }

}
