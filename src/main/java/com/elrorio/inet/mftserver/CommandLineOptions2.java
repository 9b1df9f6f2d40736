package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class CommandLineOptions2 {

    public static boolean hasHelpOption(String[] args) throws InvalidArgumentsException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        optionFactory.update(args, helpOption);
        return helpOption.present();
    }

    public static CommandLineOptions2 parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();

        optionFactory.update(args, hostOption, portOption);
        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[3]);
        int port = portOption.present() ? portOption.value().intValue() : Integer.parseInt(console.prompt(strings[0]));
        return new CommandLineOptions2(host, port);

    }

    private final static SingleOption helpOption;

    private final static PairOption<String> hostOption;

    private final static PairOption<Integer> portOption;

    public final String host;

    public final int port;

    public final static String defaultName;

    public CommandLineOptions2(String host, int port) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[6]).append(host).append('\'');
        builder.append(strings[1]).append(port);
        builder.append('}');
        return builder.toString();
    }

    private final static String[] strings;

    // decodes the encoded string table: two blocks of length-prefixed segments, each XOR-masked with its own key
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0016';
        int position = -1;
        int key = 94;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0: mask = 43; break;
                    case 1: mask = 44; break;
                    case 2: mask = 119; break;
                    case 3: mask = 68; break;
                    case 4: mask = 80; break;
                    case 5: mask = 86; break;
                    default: mask = 59; break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u0015';
            position = -1;
            key = 61;
            lastBlock = true;
        }
        strings = decoded;
        defaultName = strings[7];
        helpOption = new SingleOption(strings[4], false);
        hostOption = PairOption.stringOption(strings[2], false);
        portOption = PairOption.integerOption(strings[5], false);
    }
}
