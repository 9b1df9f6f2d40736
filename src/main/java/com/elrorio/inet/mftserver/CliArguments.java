package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class CliArguments {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> passwordOption;
    private static final String[] messages;
    public static final String PREFIX;

    public final String host;
    public final int port;
    public final String password;


    static {
        // decodes the packed string table
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        int position = -1;
        int key = 18;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0002';
            position = -1;
            key = 102;
            lastPart = true;
        }
        messages = decoded;

        PREFIX = messages[8];
        helpOption = new SingleOption(messages[7] , false);
        hostOption = PairOption.stringOption(messages[10] , false);
        portOption = PairOption.integerOption(messages[9] , false);
        passwordOption = PairOption.stringOption(messages[5] , false);

    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static CliArguments fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService service = CommandLineService.defaultService();

        service.parse(args, hostOption, portOption, passwordOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(messages[6]);

        int port = portOption.present() ?
                portOption.value() : Integer.parseInt(console.prompt(messages[1]));

        String password = passwordOption.present() ? passwordOption.value() : console.prompt(messages[4]);

        return new CliArguments(host, port, password);
    }

    public CliArguments(String host, int port, String password) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(messages[3])
               .append(host)
               .append('\'')
               .append(messages[2])
               .append(port)
               .append(messages[0])
               .append(password)
               .append('\'')
               .append('}');
        return builder.toString();
    }

}
