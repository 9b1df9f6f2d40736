package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionArguments {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> pathOption;
    public static final String defaultName;
    private static final String[] messages;

    static {
        // decode the string table, stored as length-prefixed chunks in two parts
        String[] values = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0002';
        int index = -1;
        int key = 29;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            values[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0002';
            index = -1;
            key = 30;
        }
        messages = values;

        defaultName = messages[14];

        helpOption = new SingleOption(messages[9], false);
        hostOption = PairOption.stringOption(messages[11], false);
        userOption = PairOption.stringOption(messages[12], false);
        portOption = PairOption.integerOption(messages[0], false);
        passwordOption = PairOption.stringOption(messages[15], false);
        pathOption = PairOption.stringOption(messages[4], false);
    }

    public final String host;
    public final String user;
    public final int port;
    public final String password;
    public final String path;

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static ConnectionArguments fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory.defaultFactory().update(
                args,
                hostOption,
                userOption,
                portOption,
                passwordOption,
                pathOption
        );

        String host = hostOption.present() ? hostOption.value() : console.prompt(messages[5]);
        String user = userOption.present() ? userOption.value() : console.prompt(messages[16]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(messages[2]));
        String password = passwordOption.present() ? passwordOption.value() : console.prompt(messages[7]);
        String path = pathOption.present() ? pathOption.value() : console.prompt(messages[3]);

        return new ConnectionArguments(
                host,
                user,
                port,
                password,
                path
        );
    }

    public ConnectionArguments(String host, String user, int port, String password, String path) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(user);
        this.user = user;
        this.port = port;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(path);
        this.path = path;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[6]).append(host).append('\'')
                .append(messages[10]).append(user).append('\'')
                .append(messages[1]).append(port)
                .append(messages[8]).append(password).append('\'')
                .append(messages[13]).append(path).append('\'')
                .append('}')
                .toString();
    }
}
