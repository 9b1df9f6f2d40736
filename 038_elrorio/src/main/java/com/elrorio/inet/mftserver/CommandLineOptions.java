package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class CommandLineOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Boolean> confirmOption;
    private static final PairOption<Boolean> quietOption;

    private static final String keyName;
    public static final String keyDescription;

    public final String target;
    public final boolean force;
    public final boolean recursive;

    private static final String[] constants;

    public static boolean hasHelpFlag(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static CommandLineOptions parse(Console console, String... args)
            throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();

        factory.update(args, userOption, confirmOption, quietOption);

        String user = userOption.present()
                ? userOption.value()
                : console.prompt(constants[2]);

        boolean confirm = confirmOption.present()
                ? confirmOption.value()
                : constants[12].equals(console.prompt(constants[1]));

        boolean quiet = quietOption.present()
                ? quietOption.value()
                : constants[6].equals(console.prompt(constants[9]));

        return new CommandLineOptions(user, confirm, quiet);
    }

    public CommandLineOptions(String target, boolean force, boolean recursive) {
        Parameters.assertNotNull(target);

        this.target = target;
        this.force = force;
        this.recursive = recursive;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(constants[4]).append(target).append('\'').append(constants[0]).append(force).append(constants[8]).append(recursive).append('}').toString();
    }

    static {
        // Decodes the string table from two length-prefixed encoded blocks.
        String[] t = new String[13];
        int f = 0;
        String g = "";
        int h = "".length();
        int d = 14;
        int a = -1;
        int key = 32;
        boolean lastBlock = false;
        while (true) {
            a++;
            char[] c = g.substring(a, a + d).toCharArray();
            int index = 0;
            do {
                c[index] = (char) (c[index] ^ (key ^ (index % 7 == 0 ? 66 : index % 7 == 1 ? 83 : index % 7 == 2 ? 16 : index % 7 == 3 ? 65 : index % 7 == 4 ? 88 : index % 7 == 5 ? 87 : 44)));
                index++;
            } while (index < c.length);
            t[f++] = new String(c).intern();
            if ((a += d) < h) {
                d = g.charAt(a);
                continue;
            }
            if (lastBlock) {
                break;
            }
            g = "";
            h = "".length();
            d = 6;
            a = -1;
            key = 61;
            lastBlock = true;
        }
        constants = t;
        keyName = constants[6];
        keyDescription = constants[7];
        helpOption = new SingleOption(constants[5], false);
        userOption = PairOption.stringOption(constants[10], false);
        confirmOption = PairOption.booleanOption(constants[3], false);
        quietOption = PairOption.booleanOption(constants[11], false);
    }
}
