package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseConfigurationFile;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfigurationAccessor;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Paths;

public class ServerOptions {
    public static final String description;
    private static final PairOption<Integer> bufferSizeOption;
    private static final PairOption<String> configFileOption;
    private static final PairOption<String> directoryOption;
    private static final SingleOption helpOption;
    private static final String[] lookupTable;
    private static final PairOption<String> nameOption;
    private static final MutuallyExclusiveOption typeOption;
    public final int bufferSize;
    public final DatabaseConfigurationAccessor databaseOperation;
    public final String filterExpression;
    public final String storagePath;
    public final String userName;

    static {
        // decodes the string table, stored as two length-prefixed parts with different keys
        String[] strings = new String[29];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 3;
        int index = -1;
        int key = 36;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 3;
            index = -1;
            key = 84;
        }
        lookupTable = strings;
        description = lookupTable[28];
        helpOption = new SingleOption(lookupTable[1], false);
        configFileOption = PairOption.stringOption(lookupTable[3], false);
        nameOption = PairOption.stringOption(lookupTable[7], true);
        typeOption = MutuallyExclusiveOption.forValues(false, lookupTable[23], lookupTable[19], lookupTable[0]);
        bufferSizeOption = PairOption.integerOption(lookupTable[24], false);
        directoryOption = PairOption.stringOption(lookupTable[5], false);
    }

    public static boolean isHelpRequested(String[] strArr) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(strArr, helpOption);
        return helpOption.present();
    }

    public static ServerOptions fromArguments(String... strArr) throws InvalidArgumentsException, IOException {
        String configFile;
        OptionFactory defaultFactory = OptionFactory.defaultFactory();
        defaultFactory.update(strArr, configFileOption, nameOption, typeOption, bufferSizeOption);
        if (configFileOption.present()) {
            configFile = configFileOption.value();
        } else {
            configFile = lookupTable[10];
        }
        return new ServerOptions(DatabaseConfigurationFile.open(Paths.get(configFile), lookupTable[2]), nameOption.value(), typeOption.present() ? resolveType(typeOption.value()) : lookupTable[9], bufferSizeOption.present() ? bufferSizeOption.value().intValue() : 2048, directoryOption.present() ? directoryOption.value() : lookupTable[21]);
    }

    private static String resolveType(String str) {
        String str2;
        String str3 = str;
        ApplicationFactory.parameters();
        char c = 65535;
        int hashCode = str3.hashCode();
        if (hashCode != 46475) {
            if (hashCode != 1440357) {
                if (hashCode == 1453811 && str3.equals(lookupTable[20])) {
                    c = 0;
                }
            } else if (str3.equals(lookupTable[16])) {
                c = 1;
            }
        } else if (str3.equals(lookupTable[8])) {
            c = 2;
        }
        if (c == 0) {
            str2 = lookupTable[11];
        } else if (c == 1) {
            str2 = lookupTable[27];
        } else if (c == 2) {
            str2 = lookupTable[25];
        } else {
            throw new IllegalArgumentException(String.format(lookupTable[14], str));
        }
        return str2;
    }

    public ServerOptions(DatabaseConfigurationAccessor databaseConfigStore, String str, String str2, int i, String str3) {
        Parameters.assertNotNull(databaseConfigStore);
        this.databaseOperation = databaseConfigStore;
        Parameters.assertNotNull(str);
        this.userName = str;
        Parameters.assertNotNull(str2);
        this.storagePath = str2;
        boolean z = true;
        Parameters.assertTrue(i == 1024 || i == 2048 || i == 4096, lookupTable[6]);
        this.bufferSize = i;
        if (str2.startsWith(lookupTable[26]) || str2.startsWith(lookupTable[22])) {
            z = false;
        }
        Parameters.assertTrue(z || TextUtil.isNotBlank(str3), lookupTable[4]);
        this.filterExpression = str3;
    }

    @Override
    public String toString() {
        return lookupTable[17] + this.databaseOperation + lookupTable[12] + this.userName + '\'' + lookupTable[15] + this.storagePath + '\'' + lookupTable[13] + this.bufferSize + lookupTable[18] + this.filterExpression + '\'' + '}';
    }
}
