package com.elrorio.inet.mftserver;

import com.elrorio.inet.CmsCipherSelection;
import com.elrorio.inet.CmsDigestAlgorithm;
import com.elrorio.inet.mftserver.adapter.CertificateStoreAdapter;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfigStore;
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

public class CmsEnvelopeArguments {

    private static final SingleOption helpOption;
    private static final PairOption<String> keystoreOption;
    private static final PairOption<String> inputOption;
    private static final PairOption<String> outputOption;
    private static final MutuallyExclusiveOption actionOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> aliasOption;
    //CmsCipherSelection value
    private static final PairOption<Integer> selectionOption;
    //CmsDigestAlgorithm value
    private static final PairOption<Integer> algorithmOption;

    public static final String DESCRIPTION;

    public final DatabaseConfigStore database;
    public final Path input;
    public final Path output;
    public final CmsEnvelopeApplication.Action action;
    public final String password;
    public final String alias;
    public final CmsCipherSelection selection;
    public final CmsDigestAlgorithm algorithm;

    private static final String[] strings;

    // Decodes the string table, then builds the options from it.
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u001a';
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (46 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            length = data.length();
            chunkLength = '\u000b';
            position = -1;
        }
        strings = decoded;
        DESCRIPTION = strings[16];
        helpOption = new SingleOption(strings[2], false);
        keystoreOption = PairOption.stringOption(strings[5], false);
        inputOption = PairOption.stringOption(strings[8], true);
        outputOption = PairOption.stringOption(strings[12], true);
        actionOption = MutuallyExclusiveOption.forValues(true, strings[6], strings[18]);
        passwordOption = PairOption.stringOption(strings[17], true);
        aliasOption = PairOption.stringOption(strings[1], true);
        selectionOption = PairOption.integerOption(strings[11], true);
        algorithmOption = PairOption.integerOption(strings[9], true);
    }

    public static boolean isHelp(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, helpOption);
        return helpOption.present();
    }

    public static CmsEnvelopeArguments parse(String... args) throws InvalidArgumentsException, IOException  {
        OptionFactory.defaultFactory().update(args, keystoreOption, inputOption, outputOption, actionOption, passwordOption, aliasOption, selectionOption, algorithmOption);
        DatabaseConfigStore database = CertificateStoreAdapter.create(Paths.get(keystoreOption.value(strings[15])), strings[4]);
        Path input = Paths.get(inputOption.value());
        Path output = Paths.get(outputOption.value());
        CmsEnvelopeApplication.Action action = CmsEnvelopeApplication.Action.valueOf(actionOption.value()
                .substring(1).toUpperCase(Locale.ENGLISH));
        String password = passwordOption.value();
        String alias = aliasOption.value();
        CmsCipherSelection selection = CmsCipherSelection.selectionFor(selectionOption.value());
        CmsDigestAlgorithm algorithm = CmsDigestAlgorithm.algorithmFor(algorithmOption.value());
        return new CmsEnvelopeArguments(database, input, output, action, password, alias, selection, algorithm);
    }

    public CmsEnvelopeArguments(DatabaseConfigStore database, Path input, Path output,
                                CmsEnvelopeApplication.Action action, String password, String alias,
                                CmsCipherSelection selection, CmsDigestAlgorithm algorithm) {
        Parameters.assertNotNull(database);
        this.database = database;
        Parameters.assertNotNull(input);
        this.input = input;
        Parameters.assertNotNull(output);
        this.output = output;
        Parameters.assertNotNull(action);
        this.action = action;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(selection);
        this.selection = selection;
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(input);
        sb.append(strings[3]).append(output);
        sb.append(strings[10]).append(action);
        sb.append(strings[14]).append(password).append('\'');
        sb.append(strings[13]).append(selection);
        sb.append(strings[7]).append(algorithm);
        sb.append('}');
        return sb.toString();
    }
}
