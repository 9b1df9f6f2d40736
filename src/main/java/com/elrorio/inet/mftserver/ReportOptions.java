package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseConfigurationFile;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.nio.file.Path;
import java.nio.file.Paths;

public class ReportOptions {

    private static final String[] strings;
    private static final SingleOption helpOption;
    private static final PairOption<String> configFileOption;
    private static final PairOption<String> pathOption;
    private static final SingleOption verboseOption;
    private static final SingleOption quietOption;
    public static final String defaultConfigFile;

    public final DatabaseConfiguration databaseConfiguration;
    public final Path outputPath;
    public final boolean verbose;
    public final boolean quiet;

    public static boolean isHelpRequested(String[] arguments)
            throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(arguments, helpOption);
        return helpOption.present();
    }

    public static ReportOptions parse(String... arguments)
            throws InvalidArgumentsException, Exception {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(arguments, configFileOption, pathOption,
                verboseOption, quietOption);
        String configFile = configFileOption.present()
                            ? configFileOption.value()
                            : strings[9];
        DatabaseConfiguration configuration = DatabaseConfigurationFile.open(Paths.get(configFile),
                strings[5])
                .getConfiguration();
        Path path = Paths.get(pathOption.present()
                              ? pathOption.value()
                              : "").normalize();
        boolean verbose = verboseOption.present();
        boolean quiet = quietOption.present();
        return new ReportOptions(configuration, path, verbose, quiet);
    }

    public ReportOptions(DatabaseConfiguration databaseConfiguration,
                         Path outputPath,
                         boolean verbose,
                         boolean quiet) {
        Parameters.assertNotNull(databaseConfiguration);
        this.databaseConfiguration = databaseConfiguration;
        Parameters.assertNotNull(outputPath);
        this.outputPath = outputPath;
        this.verbose = verbose;
        this.quiet = quiet;
    }

    @Override
    public String toString() {
        return strings[7] + databaseConfiguration +
                strings[6] + outputPath +
                strings[4] + verbose +
                strings[11] + quiet +
                '}';
    }

    static {
        // Decodes the string table from two encoded blocks of length-prefixed parts.
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 2;
        int index = -1;
        int key = 98;
        boolean secondBlock = false;
        while (true) {
            String part = data.substring(++index, index + partLength);
            char[] chars = part.toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 4;
            index = -1;
            key = 84;
            secondBlock = true;
        }

        strings = decoded;

        defaultConfigFile = strings[8];
        helpOption = new SingleOption(strings[1], false);
        configFileOption = PairOption.stringOption(strings[2], false);
        pathOption = PairOption.stringOption(strings[10], false);
        verboseOption = new SingleOption(strings[3], false);
        quietOption = new SingleOption(strings[0], false);
    }
}
