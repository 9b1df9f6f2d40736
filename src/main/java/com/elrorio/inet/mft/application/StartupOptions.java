package com.elrorio.inet.mft.application;

import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.InvalidValueException;
import com.elrorio.util.Debug;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StartupOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> tagOption;
    private static final PairOption<String> dateOption;
    private static final PairOption<String> fileOption;
    private static final PairOption<String> outputOption;

    public static final String productName;
    private static final String dateFormat;
    private static final String[] strings;

    static {
        String[] values = new String[11];
        dateFormat = decode(prepare(""));
        productName = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        values[5] = decode(prepare(""));
        values[6] = decode(prepare(""));
        values[7] = decode(prepare(""));
        values[8] = decode(prepare(""));
        values[9] = decode(prepare(""));
        values[10] = decode(prepare(""));
        strings = values;
        helpOption = new SingleOption(strings[10], false);
        hostOption = PairOption.stringOption(decode(prepare("")), true);
        userOption = PairOption.stringOption(decode(prepare("")), true);
        tagOption = PairOption.stringOption(decode(prepare("")), false);
        dateOption = PairOption.stringOption(decode(prepare("")), false);
        fileOption = PairOption.stringOption(decode(prepare("")), true);
        outputOption = PairOption.stringOption(decode(prepare("")), false);
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static StartupOptions parse(String...args) throws InvalidArgumentsException, IOException, InvalidValueException {
        int mode = RuntimeFlags.mode;
        CommandLineService.defaultService().parse(args, hostOption, userOption, tagOption, dateOption, fileOption, outputOption);
        final String host = hostOption.value();
        final String user = userOption.value();
        final String tag = tagOption.present() && !strings[9].equals(tagOption.value()) ? tagOption.value() : null;
        final StartupOptions options;
        try {
            final Date date = dateOption.present() && !strings[7].equals(dateOption.value()) ? (new SimpleDateFormat(dateFormat)).parse(dateOption.value()) : null;
            final String file = fileOption.value();
            final String output = outputOption.present() ? outputOption.value() : strings[6];
            options = new StartupOptions(host, user, tag, date, file, output);
        } catch (ParseException ex) {
            throw new InvalidValueException(strings[8] + dateOption.value());
        }
        // flip the shared debug state when the runtime mode is set
        if (mode != 0) {
            Debug.enabled = !Debug.enabled;
        }
        return options;
    }

    public final String host;
    public final String user;
    public final String tag;
    public final Date date;
    public final String file;
    public final String output;

    public StartupOptions(String host, String user, String tag, Date date, String file, String output) {
        Debug.checkNotNull((Object) host);
        this.host = host;
        Debug.checkNotNull((Object) user);
        this.user = user;
        this.tag = tag;
        this.date = date;
        Debug.checkNotNull((Object) file);
        this.file = file;
        Debug.checkNotNull((Object) output);
        this.output = output;
    }

    @Override
    public String toString() {
        return strings[0] + host + '\'' +
                strings[3] + user + '\'' +
                strings[2] + tag + '\'' +
                strings[1] + date +
                strings[4] + file + '\'' +
                strings[5] + output + '\'' +
                '}';
    }

    // single-character values get an extra XOR before decoding
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // XOR each character with a rotating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
