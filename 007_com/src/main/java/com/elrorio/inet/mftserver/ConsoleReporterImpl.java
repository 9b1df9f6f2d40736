package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.file.Path;

class ConsoleReporterImpl implements ConsoleReporter {

    public static final String helpOptionName;
    
    private static final SingleOption resetOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> passwordOption;
    public static final String usageLabel;
    public static final String successLabel;

    private final Console console;
    private final String[] args;

    private ArgumentListener listener;
    private String user;
    private String password;

    public ConsoleReporterImpl(Console console, String... args) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(args);
        this.args = args;
    }

    @Override
    public void setListener(ArgumentListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        LogTools.suppressLogging();
        printBanner();
        parseArguments();
    }

    @Override
    public void printPrompt() {
        console.printf(strings[23]);
    }

    @Override
    public void printHeader() {
        console.println(strings[5]);
    }
    
    @Override
    public void printError(Throwable throwable) {
        console.print(throwable);
    }

    @Override
    public void printFooter() {
        console.println(strings[10]);
    }

    @Override
    public void printUsage() {
        console.println(strings[16]);
    }

    @Override
    public void printArguments(String... arguments) {
        StringBuilder buffer = new StringBuilder();
        String last = "";
        for (String current : arguments) {
            buffer.append(buffer.length() > 0 ? " " : "");
            // the argument following a matching option is replaced by a placeholder
            if (last.contains(strings[21])) {
                buffer.append(strings[13]);
            } else {
                buffer.append(current);
            }
            last = current;
        }
        console.printf(strings[18], buffer);
    }

    @Override
    public void printPaths(Path firstPath, Path secondPath) {
        console.printf(strings[14], firstPath.toAbsolutePath().normalize(), secondPath.toAbsolutePath().normalize());
    }

    @Override
    public void printSeparator() {
        console.println(strings[8]);
    }

    @Override
    public void printSummary() {
        console.println(strings[20]);
    }

    @Override
    public void printHelp() {
        console.println(strings[4]);
    }

    @Override
    public void printDone() {
        console.println(strings[15]);
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    private void printBanner() {
        console.printf(strings[7], strings[19], strings[25], strings[17]);
    }

    private void printFailureMessage(Throwable throwable) {
        console.printf(strings[9], throwable.getMessage() != null ? throwable.getMessage() : strings[24]);
    }

    private void parseArguments() {
        try {
            OptionFactory optionFactory = OptionFactory.defaultFactory();
            SingleOption resetOption = this.resetOption.copy();
            optionFactory.update(args, resetOption);
            if (resetOption.present()) {
                listener.onReset(this);
            } else {
                PairOption<String> userOption = this.userOption.copy();
                PairOption<String> passwordOption = this.passwordOption.copy();

                optionFactory.update(args, userOption, passwordOption);

                user = userOption.value(strings[0]);
                password = passwordOption.value(strings[12]);
                listener.onSuccess(this);
            }
        } catch (InvalidArgumentsException e) {
            printFailureMessage(e);
            listener.onFailure(this);
        } catch (Throwable e) {
            printError(e);
            listener.onFailure(this);
        }
    }
    
    private static final String[] strings;

    // decodes the string table, then sets up the constants that depend on it
    static {
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            String segment = data.substring(++position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 7;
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
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '1';
            position = -1;
            key = 121;
            lastBlock = true;
        }
        strings = decoded;

        usageLabel = strings[1];
        helpOptionName = strings[3];
        successLabel = strings[11];

        resetOption = new SingleOption(strings[22], false);
        userOption = PairOption.stringOption(strings[2], false);
        passwordOption = PairOption.stringOption(strings[6], false);
    }
}
