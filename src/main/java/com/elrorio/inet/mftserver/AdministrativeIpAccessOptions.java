package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.util.Locale;

public class AdministrativeIpAccessOptions {

    private static final String prefix;
    private static final MutuallyExclusiveOption actionOption;
    private static final PairOption<String> addressOption;
    private static final SingleOption listOption;
    private final String[] args;
    private final OptionFactory optionFactory;
    private static final String[] messages;

    public AdministrativeIpAccessOptions(String[] args) {
        Parameters.assertNotNull(args);
        this.args = args;
        optionFactory = OptionFactory.defaultFactory();
    }

    public boolean isListRequested() throws InvalidArgumentsException {
        SingleOption option = listOption.copy();
        optionFactory.update(args, option);
        return option.present();
    }

    public AdministrativeIpAccessCommand parse() throws InvalidArgumentsException {
        MutuallyExclusiveOption option = actionOption.copy();
        PairOption pairOption = addressOption.copy();

        optionFactory.update(args, option, pairOption);

        AdministrativeIpAccessApplication.Action action = AdministrativeIpAccessApplication.Action.valueOf(option.value().substring(1).toUpperCase(Locale.ENGLISH));
        String address = (String) pairOption.value("");

        if ((action == AdministrativeIpAccessApplication.Action.BLOCK || action == AdministrativeIpAccessApplication.Action.UNBLOCK) && address.isEmpty()) {
            throw new InvalidArgumentsException();
        }

        return new AdministrativeIpAccessCommand(action, address);
    }

    public void printUsage(Console console) {
        console.printf(messages[1]);
    }

    public void printError(Console console, Exception exception) {
        console.printf(messages[8], exception.getMessage() != null ? exception.getMessage() : messages[6]);
        printUsage(console);
    }

    public void printThrowable(Console console, Throwable throwable) {
        console.print(throwable);
    }

    static {
        // decodes the packed message table: length-prefixed chunks, each XOR-masked
        String[] decoded = new String[9];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int xorKey = 18;
        boolean lastBatch = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (xorKey ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[idx++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBatch) {
                break;
            }
            // the second packed batch uses its own first chunk length and key
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            xorKey = 108;
            lastBatch = true;
        }
        messages = decoded;
        prefix = messages[2];
        actionOption = MutuallyExclusiveOption.forValues(true,
                new String[]{messages[3], messages[0], messages[5]});
        addressOption = PairOption.stringOption(messages[7], false);
        listOption = new SingleOption(messages[4], false);
    }
}
