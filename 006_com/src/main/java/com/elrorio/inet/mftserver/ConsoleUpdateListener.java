package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.file.Path;

class ConsoleUpdateListener implements UpdateListener {
    public static final String DEFAULT_WORKDIR;

    private static final SingleOption helpOption;
    private static final PairOption<String> sourceOption;
    private static final PairOption<String> targetOption;

    public static final String CONSOLE_TITLE;
    public static final String USAGE_PREFIX;

    private final Console console;
    private final String[] args;
    private Updater task;

    private String sourcePath;
    private String targetPath;

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] table = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = 5;
        int position = -1;
        int key = 46;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (
                        chars[index] ^
                                (key ^
                                        (index % 7 == 0 ?
                                                27
                                                : index % 7 == 1 ?
                                                21
                                                : index % 7 == 2 ?
                                                49
                                                : index % 7 == 3 ?
                                                100
                                                : index % 7 == 4 ?
                                                86
                                                : index % 7 == 5 ?
                                                122
                                                : 102)));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else if (!lastPart) {
                encoded = "";
                encodedLength = "".length();
                segmentLength = 36;
                position = -1;
                key = 50;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = table;
    }

    static {
        USAGE_PREFIX = strings[8];
        DEFAULT_WORKDIR = strings[2];
        CONSOLE_TITLE = strings[0];
        helpOption = new SingleOption(strings[3], false);
        sourceOption = PairOption.stringOption(strings[15], false);
        targetOption = PairOption.stringOption(strings[11], false);
    }

    public ConsoleUpdateListener(Console console, String... args) {
        Parameters.assertNotNull(console);
        this.console = console;

        Parameters.assertNotNull(args);
        this.args = args;
    }

    @Override
    public void initialize(Updater task) {
        Parameters.assertNotNull(task);
        this.task = task;
        LogTools.suppressLogging();
        printBanner();
        parseOptions();
    }

    @Override
    public void printUsage() {
        console.printf(strings[12]);
    }

    @Override
    public void printFooter() {
        console.println(strings[4]);
    }

    @Override
    public void printException(Throwable throwable) {
        console.print(throwable);
    }

    @Override
    public void printStopping() {
        console.println(strings[14]);
    }

    @Override
    public void printStarting() {
        console.println(strings[19]);
    }

    @Override
    public void printArguments(String... command) {
        StringBuilder sb = new StringBuilder();
        String prevString = "";
        int[] flags = StreamUtil.getFlags();
        for (String str : command) {
            if (flags != null) {
                return;
            }
            sb.append(sb.length() > 0 ? " " : "");
            // the argument following a marked one is masked
            if (prevString.contains(strings[18])) {
                sb.append(strings[16]);
                if (flags != null) {
                    sb.append(str);
                }
            } else {
                sb.append(str);
            }
            prevString = str;
            if (flags != null) {
                break;
            }
        }
        console.printf(strings[17], sb);
    }

    @Override
    public void printCopyMessage(Path sourcePath, Path targetPath) {
        console.printf(strings[6], sourcePath.toAbsolutePath().normalize(), targetPath.toAbsolutePath().normalize());
    }

    @Override
    public void printDeleteOld() {
        console.println(strings[13]);
    }

    @Override
    public void printSyncing() {
        console.println(strings[24]);
    }

    @Override
    public void printRestoring() {
        console.println(strings[7]);
    }

    @Override
    public void printUpdating() {
        console.println(strings[23]);
    }

    @Override
    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public String getTargetPath() {
        return targetPath;
    }

    private void printBanner() {
        console.printf(strings[1], strings[20], strings[10], strings[25]);
    }

    private void printErrorMessage(Throwable t) {
        console.printf(strings[9], t.getMessage() != null ? t.getMessage() : strings[5]);
    }

    private void parseOptions() {
        try {
            OptionFactory factory = OptionFactory.defaultFactory();

            SingleOption helpOption = ConsoleUpdateListener.helpOption.copy();
            factory.update(args, helpOption);

            if (helpOption.present()) {
                task.execute(this);
                return;
            }

            PairOption<String> sourceOption = ConsoleUpdateListener.sourceOption.copy();
            PairOption<String> targetOption = ConsoleUpdateListener.targetOption.copy();
            factory.update(args, sourceOption, targetOption);

            sourcePath = sourceOption.value(strings[21]);
            targetPath = targetOption.value(strings[22]);

            task.performUpdate(this);

        } catch (InvalidArgumentsException e) {
            printErrorMessage(e);
            task.abort(this);
        } catch (Throwable t) {
            printException(t);
            task.abort(this);
        }
    }
}
