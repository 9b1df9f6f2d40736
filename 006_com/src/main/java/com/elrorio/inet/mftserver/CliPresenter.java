package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.file.Path;

class CliPresenter implements CliView {

    private static final String[] strings;

    // Unpacks the two length-prefixed, XOR-encoded string tables.
    static {
        String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u001b';
        int position = -1;
        int key = 56;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0017';
            position = -1;
            key = 28;
            secondPart = true;
        }
        strings = decoded;
    }

    public static final String HELP_FLAG = strings[33];
    private static final SingleOption flagOption = new SingleOption(
            strings[15], false
    );
    private static final PairOption<String> primaryOption = PairOption.stringOption(
            strings[8], true
    );
    private static final PairOption<String> nameOption = PairOption.stringOption(
            strings[5], false
    );
    private static final PairOption<String> pathOption = PairOption.stringOption(
            strings[26], false
    );
    private static final PairOption<String> hostOption = PairOption.stringOption(
            strings[16], false
    );
    private static final PairOption<String> userOption = PairOption.stringOption(
            strings[4], false
    );
    private static final PairOption<String> passwordOption = PairOption.stringOption(
            strings[13], false
    );
    public static final String TITLE_TEXT = strings[11];
    public static final String VERSION_TEXT = strings[27];

    private final Console console;
    private final String[] arguments;
    private CliListener listener;
    private String name;
    private String value;
    private String path;
    private String host;
    private String user;
    private String password;

    public CliPresenter(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void start(CliListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        LogTools.suppressLogging();
        printBanner();
        parseOptions();
    }

    @Override
    public void printUsage() {
        console.printf(strings[18]);
    }

    @Override
    public void printHelp() {
        console.println(strings[31]);
    }

    @Override
    public void printException(Throwable throwable) {
        console.print(throwable);
    }

    @Override
    public void printMissingOptions() {
        console.println(strings[20]);
    }

    @Override
    public void printFooter() {
        console.println(strings[32]);
    }

    @Override
    public void printArguments(String... args) {
        StringBuilder result = new StringBuilder();
        Parameters[] params = ApplicationFactory.parameters();
        String p = "";
        for (String a : args) {
            if (params == null) {
                return;
            }
            result.append(result.length() > 0 ? " " : "");
            // the argument following a matching option is masked
            if (p.contains(strings[25])) {
                result.append(strings[22]);
                if (params == null) {
                    result.append(a);
                }
            } else {
                result.append(a);
            }
            p = a;
            if (params == null) {
                break;
            }
        }
        console.printf(strings[1], result);
    }

    @Override
    public void printPathMapping(Path from, Path to) {
        console.printf(strings[17],
                            from.toAbsolutePath().normalize(),
                            to.toAbsolutePath().normalize());
    }

    @Override
    public void printUsageHint() {
        console.println(strings[0]);
    }

    @Override
    public void printExample() {
        console.println(strings[29]);
    }

    @Override
    public void printWarning() {
        console.println(strings[2]);
    }

    @Override
    public void printNotice() {
        console.println(strings[28]);
    }

    @Override
    public void printSummary() {
        console.println(strings[21]);
    }

    @Override
    public void printProgress() {
        console.println(strings[6]);
    }

    @Override
    public void printPrompt() {
        console.println(strings[14]);
    }

    @Override
    public void printDone() {
        console.println(strings[10]);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    private void parseOptions() {
        try {
            OptionFactory factory = OptionFactory.defaultFactory();
            SingleOption sOption = CliPresenter.flagOption.copy();
            factory.update(arguments, sOption);
            if (sOption.present()) {
                listener.onStart(this);
                return;
            }

            PairOption<String> pNameOption = CliPresenter.nameOption.copy();
            PairOption<String> spKeyOption = CliPresenter.primaryOption.copy();
            PairOption<String> sPathOption = CliPresenter.pathOption.copy();
            PairOption<String> sHostOption = CliPresenter.hostOption.copy();
            PairOption<String> sUserOption = CliPresenter.userOption.copy();
            PairOption<String> sPassOption = CliPresenter.passwordOption.copy();
            factory.update(arguments, pNameOption, spKeyOption, sPathOption, sHostOption, sUserOption, sPassOption);

            name = pNameOption.value(strings[12]);
            value = spKeyOption.value();
            path = sPathOption.value(strings[30]);

            host = sHostOption.value(null);
            user = sUserOption.value(null);
            password = sPassOption.value(null);
            listener.onSuccess(this);
        } catch (InvalidArgumentsException e) {
            printError(e);
            listener.onFailure(this);
        } catch (Throwable e) {
            printException(e);
            listener.onFailure(this);
        }
    }

    private void printBanner() {
        console.printf(strings[9], strings[19], strings[7], strings[24]);
    }

    private void printError(Throwable e) {
        console.printf(strings[3],
                        e.getMessage() != null ? e.getMessage() : strings[23]
        );
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 31; break;
                case 1: mask = 126; break;
                case 2: mask = 74; break;
                case 3: mask = 32; break;
                case 4: mask = 26; break;
                case 5: mask = 14; break;
                default: mask = 101; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
