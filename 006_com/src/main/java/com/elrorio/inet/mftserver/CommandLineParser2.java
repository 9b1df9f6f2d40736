package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.ConfigurationLoader;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.nio.file.Paths;

public class CommandLineParser2 {
    private final static SingleOption helpOption;
    private final static PairOption<String> configOption;
    private final static PairOption<String> groupOption;
    private final static MutuallyExclusiveOption actionOption;
    private final static PairOption<String> triggerOption;
    private final static PairOption<Integer> intervalOption;
    public final static String programName;

    private final String[] args;
    private final OptionFactory optionFactory;


    public CommandLineParser2(String[] args) {
        Parameters.assertNotNull(args);
        this.args = args;
        this.optionFactory = OptionFactory.defaultFactory();
    }

    public boolean isHelpRequested() throws InvalidArgumentsException {
        SingleOption help = helpOption.copy();
        optionFactory.update(args, help);

        return help.present();
    }

    public KickUserConfiguration parse(Console console) throws Exception {

        PairOption<String> home = configOption.copy();
        PairOption<String> app = groupOption.copy();
        MutuallyExclusiveOption option = actionOption.copy();
        PairOption<String> service = triggerOption.copy();
        PairOption<Integer> angle = intervalOption.copy();

        optionFactory.update(args, app, option, service, angle);

        ConfigurationLoader loader = ConfigurationLoader.create(Paths.get(home.value(messages[5])), messages[8]);
        String userName = app.present() ? app.value() : console.prompt(messages[11]);
        SigningIdentity action =
            messages[3].equalsIgnoreCase(option.value(messages[2])) ? SigningIdentity.LIST : SigningIdentity.STOP;
        String triggerName = service.value();
        Integer taskInterval = angle.value();

        return new KickUserConfiguration(loader, userName, action, triggerName, taskInterval);
    }

    public void printUsage(Console console) {

        console.printf(messages[12]);
    }

    public void printError(Console console, Exception exception) {

        String message = messages[0];

        if (exception.getMessage() != null) {
            message = exception.getMessage();
        }

        console.printf(messages[15], message);
        printUsage(console);
    }

    public void printThrowable(Console console, Throwable throwable) {
        console.print(throwable);
    }

    private final static String[] messages;

    // Decodes the message table in two parts, then builds the options
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '1';
        int position = -1;
        int key = 80;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = ""
                        .length();
                chunkLength = '\u0005';
                position = -1;
                key = 65;
                secondPart = true;
            } else {
                break;
            }
        }
        messages = decoded;
        programName = messages[9];
        helpOption = new SingleOption(messages[13], false);
        configOption = PairOption.stringOption(messages[14], false);
        groupOption = PairOption.stringOption(messages[1], true);
        actionOption = MutuallyExclusiveOption.forValues(true, messages[10], messages[4]);
        triggerOption = PairOption.stringOption(messages[7], false);
        intervalOption = PairOption.integerOption(messages[6], false);
    }
}
