package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseConfigurationFile;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfigurationAccessor;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Paths;

public class ServerArgs {

    public static boolean hasOption(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, checkOption);
        return checkOption.present();
    }

    public static ServerArgs fromArgs(String... args) throws InvalidArgumentsException, IOException {
        OptionFactory.defaultFactory().update(args, pathOption, flagOption);

        DatabaseConfigurationAccessor database = DatabaseConfigurationFile.open(Paths.get(pathOption.value(strings[0])), strings[7]);
        boolean flag = flagOption.present();
        return new ServerArgs(database, flag);
    }

    private static final SingleOption checkOption;

    private static final PairOption<String> pathOption;

    private static final SingleOption flagOption;
    public final DatabaseConfigurationAccessor database;
    public final boolean flag;

    public static final String defaultName;

    public ServerArgs(DatabaseConfigurationAccessor database, boolean flag) {
        Parameters.assertNotNull(database);
        this.database = database;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[5]).append(database).append(strings[1]).append(flag).append('}').toString();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 23;
        int offset = -1;
        int key = 111;
        boolean lastPart = false;
        // each chunk is prefixed by its length; the second packed string uses another key
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // a chunk of at most one char is still decoded once
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 5;
            offset = -1;
            key = 37;
            lastPart = true;
        }
        strings = decoded;
        defaultName = strings[4];
        checkOption = new SingleOption(strings[2], false);
        pathOption = PairOption.stringOption(strings[6], false);
        flagOption = new SingleOption(strings[3], false);
    }
}
