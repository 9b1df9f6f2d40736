package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

class ConsoleOptionsParser implements OptionsView {

    public static final String productName;
    public static final String usageHeader;
    public static final String usageFooter;

    private static final SingleOption helpOption;
    private static final PairOption<String> primaryOption;
    private static final PairOption<String> secondaryOption;
    private static final PairOption<String> tertiaryOption;

    private static final String[] strings;

    private final Console console;
    private final String[] arguments;

    private OptionsListener listener;

    private String primaryValue;
    private String secondaryValue;
    private String tertiaryValue;

    public ConsoleOptionsParser(Console console, String... arguments) {
        Parameters.assertNotNull(console);
        this.console = console;
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
    }

    @Override
    public void setListener(OptionsListener listener) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        LogTools.suppressLogging();
        printBanner();
        parseArguments();
    }

    @Override
    public void showUsage() {
        console.printf(strings[8]);
    }

    @Override
    public void showNotice() {
        console.println(strings[0]);
    }

    @Override
    public void showHelp() {
        console.println(strings[7]);
    }

    @Override
    public void printError(Throwable error) {
        console.print(error);
    }

    @Override
    public String getPrimaryValue() {
        return primaryValue;
    }

    @Override
    public String getSecondaryValue() {
        return secondaryValue;
    }

    @Override
    public String getTertiaryValue() {
        return tertiaryValue;
    }

    private void printBanner() {
        console.printf(strings[5], strings[12], strings[6], strings[2]);
    }

    private void printArgumentError(Throwable ex) {
        console.printf(strings[11], ex.getMessage() != null ? ex.getMessage() : strings[3]);
    }

    private void parseArguments() {
        try {
            OptionFactory optionFactory = OptionFactory.defaultFactory();
            SingleOption help = helpOption.copy();
            optionFactory.update(arguments, help);
            if (help.present()) {
                listener.onHelpRequested(this);
            } else {
                PairOption<String> vfs = primaryOption.copy();
                PairOption<String> book = secondaryOption.copy();
                PairOption<String> port = tertiaryOption.copy();

                optionFactory.update(arguments, vfs, book, port);

                this.primaryValue = vfs.value(strings[13]);
                this.secondaryValue = book.value();
                this.tertiaryValue = port.value(strings[10]);

                listener.onOptionsParsed(this);
            }
        } catch (InvalidArgumentsException ex) {
            printArgumentError(ex);
            listener.onOptionsRejected(this);
        } catch (Throwable ex) {
            printError(ex);
            listener.onOptionsRejected(this);
        }
    }

    private static String decode(String segment, int key) {
        int[] masks = {88, 77, 61, 74, 56, 47, 100};
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // Builds the string table from its encoded segments, then the options that use it.
    static {
        String[] value = new String[18];
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'\u0017', '\u0011'};
        int[] keys = {106, 125};
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = blob.length();
            char segmentLength = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                value[count++] = decode(blob.substring(position, position + segmentLength), keys[part]);
                position += segmentLength;
                if (position >= length) {
                    break;
                }
                segmentLength = blob.charAt(position);
            }
        }
        strings = value;

        productName = strings[9];
        usageHeader = strings[4];
        usageFooter = strings[1];
        helpOption = new SingleOption(strings[17], false);
        primaryOption = PairOption.stringOption(strings[14], false);
        secondaryOption = PairOption.stringOption(strings[16], true);
        tertiaryOption = PairOption.stringOption(strings[15], false);
    }
}
