package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.ConfigurationLoader;
import com.elrorio.inet.mftserver.adapter.DatabaseConfigStoreFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.nio.file.Paths;

public class CommandLineOptions {

    private static final PairOption<String> certPathOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> aliasOption;
    private static final PairOption<String> keyPasswordOption;
    private static final PairOption<String> trustStoreOption;
    private static final SingleOption overwriteOption;
    private static final SingleOption noBackupOption;
    private static final MutuallyExclusiveOption sourceTypeOption;
    private static final SingleOption helpOption;
    public static final String programName;

    private final String[] arguments;
    private final OptionFactory optionFactory;

    public CommandLineOptions(String[] arguments) {
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        this.optionFactory = OptionFactory.defaultFactory();
    }

    public boolean isHelpRequested() throws InvalidArgumentsException {
        SingleOption help = helpOption.copy();
        optionFactory.update(arguments, help);
        return help.present();
    }

    public AdministratorConfiguration parse() throws InvalidArgumentsException {
        PairOption certPathArg = certPathOption.copy();
        PairOption passwordArg = passwordOption.copy();
        PairOption aliasArg = aliasOption.copy();
        PairOption keyPasswordArg = keyPasswordOption.copy();
        PairOption trustStoreArg = trustStoreOption.copy();
        SingleOption overwriteArg = overwriteOption.copy();
        SingleOption noBackupArg = noBackupOption.copy();
        MutuallyExclusiveOption sourceTypeArg = sourceTypeOption.copy();

        optionFactory.update(arguments, certPathArg, passwordArg, aliasArg,
                keyPasswordArg, trustStoreArg, overwriteArg, noBackupArg, sourceTypeArg);

        ConfigurationLoader userConfiguration =
                lookupStrings[12].equals(sourceTypeArg.value(lookupStrings[15]))
                        ? ConfigurationLoader.fromFile(Paths.get((String) certPathArg.value(lookupStrings[17])), lookupStrings[9])
                        : null;
        DatabaseConfigStoreFile dbConfiguration = userConfiguration == null
                    ? DatabaseConfigStoreFile.fromFile(Paths.get((String) certPathArg.value(lookupStrings[3])), lookupStrings[14])
                    : null;
        String certificateAlias = (String) aliasArg.value();
        String certificatePassword = (String) passwordArg.value(certificateAlias);
        String keyStorePassword = (String) keyPasswordArg.value();
        String trustStoreFilePath = trustStoreArg.present() ? (String) trustStoreArg.value() : null;
        boolean overwriteKeystoreFile = overwriteArg.present();
        boolean createKeystore = !noBackupArg.present();

        return new AdministratorConfiguration(
                userConfiguration,
                dbConfiguration,
                certificatePassword,
                certificateAlias,
                keyStorePassword,
                trustStoreFilePath,
                overwriteKeystoreFile,
                createKeystore);
    }

    public void printUsage(Console output) {
        output.printf(lookupStrings[6]);
    }

    public void printError(Console output, Exception he) {
        output.printf(lookupStrings[4], he.getMessage() == null ? lookupStrings[13] : he.getMessage());
        printUsage(output);
    }

    public void printThrowable(Console output, Throwable e) {
        output.print(e);
    }

    private static final String[] lookupStrings;

    static {
        // Decodes the encrypted string table, segment by segment.
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u015d';
        int position = -1;
        int key = 93;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u000e';
            position = -1;
            key = 60;
            lastBlock = true;
        }

        lookupStrings = decoded;
        programName = lookupStrings[0];
        certPathOption = PairOption.stringOption(lookupStrings[2], false);
        passwordOption = PairOption.stringOption(lookupStrings[7], false);
        aliasOption = PairOption.stringOption(lookupStrings[5], true);
        keyPasswordOption = PairOption.stringOption(lookupStrings[18], true);
        trustStoreOption = PairOption.stringOption(lookupStrings[10], false);
        overwriteOption = new SingleOption(lookupStrings[8], false);
        noBackupOption = new SingleOption(lookupStrings[16], false);
        sourceTypeOption = MutuallyExclusiveOption.forValues(false, lookupStrings[1], lookupStrings[15]);
        helpOption = new SingleOption(lookupStrings[11], false);
    }
}
