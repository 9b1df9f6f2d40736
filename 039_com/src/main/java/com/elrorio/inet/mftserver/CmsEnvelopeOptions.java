package com.elrorio.inet.mftserver;

import com.elrorio.inet.CipherAlgorithm;
import com.elrorio.inet.SelectionMode;
import com.elrorio.inet.mftserver.adapter.DatabaseAdapter;
import com.elrorio.inet.mftserver.operation.database.Database;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

public class CmsEnvelopeOptions {

    private static final String[] strings;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0005';
        int key = 12;
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int offset = 0;
            do {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
                offset++;
            } while (offset < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0192';
            position = -1;
            key = 59;
        }
        strings = decoded;
    }

    public static final String summary = m(17);

    public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, flagOption);
        return flagOption.present();
    }

    public static CmsEnvelopeOptions parse(String ... args) throws InvalidArgumentsException, IOException {
        OptionFactory.defaultFactory().update(args,
            databaseOption,
            inputOption,
            outputOption,
            actionOption,
            aliasOption,
            passwordOption,
            selectionOption,
            algorithmOption
        );

        return new CmsEnvelopeOptions(
            DatabaseAdapter.open(Paths.get(databaseOption.value(m(6))), m(14)),
            Paths.get(inputOption.value()),
            Paths.get(outputOption.value()),
            CmsEnvelopeApplication.Action.valueOf(actionOption.value().substring(1).toUpperCase(Locale.ENGLISH)),
            aliasOption.value(),
            passwordOption.value(),
            SelectionMode.selectionFor(selectionOption.value().intValue()),
            CipherAlgorithm.algorithmFor(algorithmOption.value().intValue())
        );
    }

    public final Database database;
    public final Path inputPath;
    public final Path outputPath;
    public final CmsEnvelopeApplication.Action action;
    public final String alias;
    public final String password;
    public final SelectionMode selection;
    public final CipherAlgorithm algorithm;

    public CmsEnvelopeOptions(
            Database database, Path inputPath, Path outputPath, CmsEnvelopeApplication.Action action,
            String alias, String password, SelectionMode selection, CipherAlgorithm algorithm) {

        Parameters.assertNotNull(database);
        this.database = database;
        Parameters.assertNotNull(inputPath);
        this.inputPath = inputPath;
        Parameters.assertNotNull(outputPath);
        this.outputPath = outputPath;
        Parameters.assertNotNull(action);
        this.action = action;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(selection);
        this.selection = selection;
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;
    }

    @Override
    public String toString() {
        return m(4) + inputPath +
            m(5) + outputPath +
            m(12) + action +
            m(2) + alias + '\'' +
            m(10) + selection +
            m(1) + algorithm +
            '}';
    }


    private static final SingleOption flagOption = new SingleOption(m(9), false);
    private static final PairOption<String> databaseOption = PairOption.stringOption(m(8), false);

    private static final PairOption<String> inputOption = PairOption.stringOption(m(7), true);
    private static final PairOption<String> outputOption = PairOption.stringOption(m(11), true);

    private static final MutuallyExclusiveOption actionOption = MutuallyExclusiveOption.forValues(
        true,
        m(0),
        m(18)
    );

    private static final PairOption<String> aliasOption = PairOption.stringOption(m(13), true);
    private static final PairOption<String> passwordOption = PairOption.stringOption(m(15), true);

    private static final PairOption<Integer> selectionOption = PairOption.integerOption(m(3), true);
    private static final PairOption<Integer> algorithmOption = PairOption.integerOption(m(16), true);

    
    private static String m(int i) {
        return strings[i];
    }
}
