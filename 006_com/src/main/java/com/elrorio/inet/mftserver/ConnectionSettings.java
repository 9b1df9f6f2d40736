package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionSettings {

    private static final SingleOption flagOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> keyOption;
    private static final PairOption<String> passphraseOption;
    public static final String name;
    public final String host;
    public final String user;
    public final int port;
    public final String password;
    public final String passphrase;

    public static boolean hasFlag(String[] utilityArguments) throws InvalidArgumentsException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(utilityArguments, flagOption);
        return flagOption.present();
    }

    public static ConnectionSettings readArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(args, hostOption, userOption, portOption, keyOption, passphraseOption);
        String host = hostOption.present() ? hostOption.value() : console.prompt(messages[10]);
        String user = userOption.present() ? userOption.value() : console.prompt(messages[1]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(messages[17]));
        String password = keyOption.present() ? keyOption.value() : console.prompt(messages[5]);
        String passphrase = passphraseOption.present() ? passphraseOption.value() : !messages[12].equals(password) ? console.prompt(messages[0]) : null;
        return new ConnectionSettings(host,user,port,password,passphrase);
    }

    public ConnectionSettings(String host, String user, int port, String password, String passphrase) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(user);
        this.user = user;
        this.port = port;
        Parameters.assertNotNull(password);
        this.password = password;
        this.passphrase = passphrase;
    }

    @Override
    public String toString() {
        return messages[11] + host + '\'' + messages[3] + user + '\'' + messages[14] + port + messages[15] + password + '\'' + messages[2] + passphrase + '\'' + '}';
    }

    private static final String[] messages;

    // decodes the string table, then creates the command-line options
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        int key = 113;
        boolean lastSegment = false;
        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u00fc';
            position = -1;
            key = 115;
            lastSegment = true;
        }
        messages = decoded;
        name = messages[16];
        flagOption = new SingleOption(messages[7], false);
        hostOption = PairOption.stringOption(messages[6], false);
        userOption = PairOption.stringOption(messages[4], false);
        portOption = PairOption.integerOption(messages[8], false);
        keyOption = PairOption.stringOption(messages[13], false);
        passphraseOption = PairOption.stringOption(messages[9], false);
    }
}
