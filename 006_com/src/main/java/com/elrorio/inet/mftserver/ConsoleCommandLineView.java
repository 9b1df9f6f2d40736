package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.file.Path;

class ConsoleCommandLineView implements ConsoleView {

    public static final String VERSION;

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> sourceOption;
    private static final PairOption<String> destinationOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> usernameOption;
    private static final PairOption<String> keyFileOption;

    public static final String USAGE;
    public static final String COPYRIGHT;

    private final Console console;
    private final String[] arguments;

    private ConfigListener listener;

    private String source;
    private String host;
    private String destination;
    private String password;
    private String username;
    private String keyFile;

    private static final String[] messages;

    static {
        // Decodes the class's encoded strings, chunk by chunk
        String[] decoded = new String[34];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 47;
        boolean lastBlock = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] data = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                data[index] = (char) (data[index] ^ (key ^ mask));
                index++;
            } while (index < data.length);
            decoded[count++] = new String(data).intern();

            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\n';
            position = -1;
            key = 68;
            lastBlock = true;
        }
        messages = decoded;

        COPYRIGHT = messages[30];
        USAGE = messages[25];
        VERSION = messages[13];

        helpOption = new SingleOption(messages[31], false);
        hostOption = PairOption.stringOption(messages[9], true);
        sourceOption = PairOption.stringOption(messages[4], false);
        destinationOption = PairOption.stringOption(messages[14], false);
        passwordOption = PairOption.stringOption(messages[17], false);
        usernameOption = PairOption.stringOption(messages[15], false);
        keyFileOption = PairOption.stringOption(messages[0], false);
    }

    public ConsoleCommandLineView(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;

        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void start(ConfigListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        LogTools.suppressLogging();
        printIntro();
        parseArguments();
    }

    @Override
    public void printUsage() {
        console.printf(messages[18]);
    }

    @Override
    public void printHeader() {
        console.println(messages[12]);
    }

    @Override
    public void printException(Throwable exception) {
        console.print(exception);
    }

    @Override
    public void printVersion() {
        console.println(messages[26]);
    }

    @Override
    public void printLicense() {
        console.println(messages[23]);
    }

    @Override
    public void printCommandLine(String... parts) {
        StringBuilder commandLine = new StringBuilder();
        String previous = "";
        for (String part : parts) {
            commandLine.append(commandLine.length() > 0 ? " " : "");

            // The value following a sensitive option is masked
            if (previous.contains(messages[27])) {
                commandLine.append(messages[24]);
            } else {
                commandLine.append(part);
            }

            previous = part;
        }

        console.printf(messages[3], commandLine);
    }

    @Override
    public void printPathMapping(Path source, Path destination) {
        console.printf(messages[16], source.toAbsolutePath().normalize(), destination.toAbsolutePath().normalize());
    }

    @Override
    public void printUsageHint() {
        console.println(messages[7]);
    }

    @Override
    public void printInvalidValue() {
       console.println(messages[19]);
    }

    @Override
    public void printNotFound() {
        console.println(messages[22]);
    }

    @Override
    public void printOptionSummary() {
        console.println(messages[10]);
    }

    @Override
    public void printExample() {
        console.println(messages[33]);
    }

    @Override
    public void printSuccess() {
        console.println(messages[21]);
    }

    @Override
    public void printConfigError() {
        console.println(messages[29]);
    }

    @Override
    public void printWarning() {
        console.println(messages[20]);
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getDestination() {
        return destination;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getKeyFile() {
        return keyFile;
    }

    private void parseArguments() {
        try {
            // Get option factory
            OptionFactory factory = OptionFactory.defaultFactory();

            // Get and check for help
            SingleOption help = helpOption.copy();
            factory.update(arguments, help);

            if (help.present()) {
                listener.onHelpRequested(this);
                return;
            }

            // Get and parse other options
            PairOption<String> src = sourceOption.copy();
            PairOption<String> host = hostOption.copy();
            PairOption<String> dest = destinationOption.copy();
            PairOption<String> password = passwordOption.copy();
            PairOption<String> username = usernameOption.copy();
            PairOption<String> keyFile = keyFileOption.copy();
            factory.update(arguments, src, host, dest, password, username, keyFile);

            // Save values
            this.source = src.value(messages[1]);
            this.host = host.value();
            this.destination = dest.value(messages[11]);
            this.password = password.value(null);
            this.username = username.value(null);
            this.keyFile = keyFile.value(null);

            listener.onArgumentsParsed(this);
        } catch (InvalidArgumentsException ex) {
            printErrorMessage(ex);
            listener.onArgumentsFailed(this);
        } catch (Throwable th) {
            printException(th);
            listener.onArgumentsFailed(this);
        }
    }

    private void printIntro() {
        console.printf(messages[28], messages[6], messages[8], messages[32]);
    }

    private void printErrorMessage(Throwable exception) {
        console.printf(messages[5], exception.getMessage() != null ? exception.getMessage() : messages[2]);
    }
}
