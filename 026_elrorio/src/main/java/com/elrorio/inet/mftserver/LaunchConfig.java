package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseLoader;
import com.elrorio.inet.mftserver.operation.database.Database;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Paths;

public class LaunchConfig
{

    public LaunchConfig(Database database1, String s, String s1, int i, String s2)
    {
        Parameters.assertNotNull(database1);
        database = database1;
        Parameters.assertNotNull(s);
        name = s;
        Parameters.assertNotNull(s1);
        mode = s1;
        boolean flag;
        if(i == 1024 || i == 2048 || i == 4096)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        Parameters.assertTrue(flag, messages[6]);
        bufferSize = i;
        if(s1.startsWith(messages[1]) && !com.elrorio.util.StringUtils.hasText(s2))
        {
            flag = false;
        } else
        {
            flag = true;
        }
        Parameters.assertTrue(flag, messages[19]);
        credentials = s2;
    }

    public static boolean isHelpRequested(String as[])
        throws InvalidArgumentsException
    {
        OptionFactory.defaultFactory().update(as, helpOption);
        return helpOption.present();
    }

    public static LaunchConfig fromArguments(String ... as)
        throws InvalidArgumentsException, IOException
    {
        OptionFactory.defaultFactory().update(as, configPathOption, keyOption, modeOption, bufferSizeOption);
        String s1;
        if(configPathOption.present())
        {
            s1 = configPathOption.value();
        } else
        {
            s1 = messages[0];
        }
        Database database = DatabaseLoader.load(Paths.get(s1), messages[5]);
        String s2 = keyOption.value();
        String s4;
        if(modeOption.present())
        {
            s4 = resolveKind(modeOption.value());
        } else
        {
            s4 = messages[24];
        }
        int i;
        if(bufferSizeOption.present())
        {
            i = bufferSizeOption.value().intValue();
        } else
        {
            i = 2048;
        }
        String s5;
        if(logFileOption.present())
        {
            s5 = logFileOption.value();
        } else
        {
            s5 = messages[25];
        }
        return new LaunchConfig(database, s2, s4, i, s5);
    }

    private static String resolveKind(String s)
    {
        byte byte0 = -1;
        switch(s.hashCode())
        {
        case 1453811:
            if(s.equals(messages[18]))
            {
                byte0 = 0;
            }
            break;

        case 1440357:
            if(s.equals(messages[11]))
            {
                byte0 = 1;
            }
            break;

        case 46475:
            if(s.equals(messages[4]))
            {
                byte0 = 2;
            }
            break;
        }
        switch(byte0)
        {
        case 0: // '\0'
            return messages[17];

        case 1: // '\001'
            return messages[9];

        case 2: // '\002'
            return messages[22];

        default:
            throw new IllegalArgumentException(String.format(messages[20], s));
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb;
        (sb = new StringBuilder()).append(messages[14]);
        sb.append(database);
        sb.append(messages[16]);
        sb.append(name);
        sb.append('\'');
        sb.append(messages[21]);
        sb.append(mode);
        sb.append('\'');
        sb.append(messages[12]);
        sb.append(bufferSize);
        sb.append(messages[7]);
        sb.append(credentials);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final SingleOption helpOption;
    private static final PairOption<String> configPathOption;
    private static final PairOption<String> keyOption;
    private static final MutuallyExclusiveOption modeOption;
    private static final PairOption<Integer> bufferSizeOption;
    private static final PairOption<String> logFileOption;
    public static final String defaultName;
    public final Database database;
    public final String name;
    public final String mode;
    public final int bufferSize;
    public final String credentials;
    private static final String messages[];

    static
    {
        String as[] = new String[28];
        int count = 0;
        String s = "";
        int length = "".length();
        char c = '\u0017';
        int seed = 57;
        boolean lastBlock = false;
        int position = -1;
        // Each segment is length-prefixed and masked with the seed and a seven-step pattern
        while(true)
        {
            position++;
            char ac[] = s.substring(position, position + c).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch(j % 7)
                {
                case 0:
                    mask = 99;
                    break;

                case 1:
                    mask = 76;
                    break;

                case 2:
                    mask = 34;
                    break;

                case 3:
                    mask = 120;
                    break;

                case 4:
                    mask = 100;
                    break;

                case 5:
                    mask = 16;
                    break;

                default:
                    mask = 121;
                    break;
                }
                ac[j] = (char)(ac[j] ^ (seed ^ mask));
            }
            while(++j < ac.length);
            as[count++] = new String(ac).intern();
            position += c;
            if(position < length)
            {
                c = s.charAt(position);
                continue;
            }
            if(lastBlock)
            {
                break;
            }
            s = "";
            length = "".length();
            c = '\u0005';
            position = -1;
            seed = 89;
            lastBlock = true;
        }
        messages = as;
        defaultName = messages[15];
        helpOption = new SingleOption(messages[10], false);
        configPathOption = PairOption.stringOption(messages[26], false);
        keyOption = PairOption.stringOption(messages[13], true);
        modeOption = MutuallyExclusiveOption.forValues(false, messages[2], messages[3], messages[23]);
        bufferSizeOption = PairOption.integerOption(messages[27], false);
        logFileOption = PairOption.stringOption(messages[8], false);
    }

}
