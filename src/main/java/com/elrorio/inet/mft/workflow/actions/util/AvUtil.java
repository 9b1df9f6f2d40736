package com.elrorio.inet.mft.workflow.actions.util;

import com.elrorio.util.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jetty.util.QuotedStringTokenizer;

public class AvUtil
{

    private static List<String> commandList;
    private static int keys[];

    public static List<String> formatArgument(String s, String s1, boolean flag)
    {
        commandList = new ArrayList<>();
        int ai[] = getKeys();
        commandList.add(s1);
        String s2;
        String s3;
        for(StringTokenizer stringtokenizer = new QuotedStringTokenizer(s, "", false, true); stringtokenizer.hasMoreTokens(); )
        {
            s2 = stringtokenizer.nextToken();
            System.out.println((new StringBuilder(strings[1])).append(s2).toString());
            if(ai == null)
            {
                return commandList;
            }
            if(s2.charAt(0) == '"' && s2.charAt(s2.length() - 1) == '"')
            {
                s2 = s2.substring(1, s2.length() - 1);
            }
            if(s2.trim().length() > 0)
            {
                s3 = s2;
                if((s2.contains("") || s2.contains("")) && flag)
                {
                    s3 = s2.replace("", "");
                }
                System.out.println((new StringBuilder(strings[3])).append(s3).toString());
                commandList.add(s3);
            }
            if(ai == null)
            {
                Parameters.setFlags(new String[1]);
            }
        }

        System.out.println((new StringBuilder(strings[0])).append(commandList.toString()).toString());
        return commandList;
    }

    public static String processStream(InputStream inputstream)
        throws IOException
    {
        int ai[];
        ByteArrayOutputStream bytearrayoutputstream;
        String s;
        ai = getKeys();
        s = null;
        if(null != inputstream)
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            int i;
            while((i = inputstream.read()) != -1)
            {
                if(ai == null)
                {
                    break;
                }
                bytearrayoutputstream.write(i);
            }
            s = bytearrayoutputstream.toString();
            inputstream.close();
            bytearrayoutputstream.close();
        }
        System.out.println((new StringBuilder(strings[2])).append(s).toString());
        if(Parameters.getFlags() == null)
        {
            setKeys(new int[1]);
        }
        return s;
    }

    public static void setKeys(int ai[])
    {
        keys = ai;
    }

    public static int[] getKeys()
    {
        return keys;
    }

    private static final String strings[];

    static
    {
        String as[] = new String[4];
        int count = 0;
        setKeys(new int[5]);
        String s = "";
        int length = "".length();
        char c = '\u0012';
        int seed = 49;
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
                    mask = 88;
                    break;

                case 1:
                    mask = 25;
                    break;

                case 2:
                    mask = 2;
                    break;

                case 3:
                    mask = 43;
                    break;

                case 4:
                    mask = 109;
                    break;

                case 5:
                    mask = 38;
                    break;

                default:
                    mask = 25;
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
            c = '(';
            position = -1;
            seed = 41;
            lastBlock = true;
        }
        strings = as;
    }

}
