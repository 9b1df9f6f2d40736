package com.elrorio.inet.mftserver;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class CommandArguments {

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        outer: while (true) {
            int seed = 21;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                int key = seed;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0010';
                                    position = -1;
                                    break;
                            }
                            seed = 37;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = chars;
                    int targetIndex = index;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 103;
                                break;
                            case 1:
                                mask = 92;
                                break;
                            case 2:
                                mask = 68;
                                break;
                            case 3:
                                mask = 114;
                                break;
                            case 4:
                                mask = 49;
                                break;
                            case 5:
                                mask = 37;
                                break;
                            default:
                                mask = 5;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = key;
                        target = chars;
                        targetIndex = key;
                    }
                }
            }
        }
        strings = decoded;
    }

    public static final String DEFAULT_VALUE = strings[1];

    private static final SingleOption helpOption = new SingleOption(strings[11], false);
    private static final PairOption<String> userOption = PairOption.stringOption(strings[7], false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(strings[5], false);
    private static final PairOption<String> serverOption = PairOption.stringOption(strings[9], false);
    private static final SingleOption flagOption = new SingleOption(strings[0], false);
    
    public final String user;
    public final String password;
    public final String server;
    public final boolean enabled;


    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService commandLineService = CommandLineService.defaultService();
        commandLineService.parse(args, helpOption);
        return helpOption.present();
    }

    public static CommandArguments fromArguments(Console console, String ... args) throws InvalidArgumentsException, IOException {
        CommandLineService commandLineService = CommandLineService.defaultService();
        commandLineService.parse(args, userOption, passwordOption, serverOption, flagOption);

        String userValue = userOption.present() ? userOption.value() : console.prompt(strings[3]);
        String passwordValue = passwordOption.present() ? passwordOption.value(): console.prompt(strings[2]);
        String serve = serverOption.value();
        boolean enabled = flagOption.present();

        return new CommandArguments(userValue, passwordValue, serve, enabled);
    }

    public CommandArguments(String user, String password, String server, boolean enabled) {
        this.user = user;
        this.password = password;
        this.server = server;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return (strings[4] + user + '\'' + strings[8] + password + '\'' + strings[10] + server + '\'' + strings[6] + enabled + '}');
    }
}
