package com.elrorio.inet;

import com.elrorio.util.Clock2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

/**
 * This provides a codec for serializing and parsing instances of
 * <code>RemoteFile</code>
 */
public class RemoteFileCodec
{

    public static String format(RemoteFile file) {
        return String.format(FORMAT, file.name, new Date(file.modified), file.size);
    }

    public static RemoteFile parse2(String line)
    {
        Scanner scanner = new Scanner(line).useDelimiter("\t");
        String name = scanner.next();
        long modified = parseDate(scanner.next());
        long size = scanner.nextLong();

        return new RemoteFile(name, size, modified);
    }

    private static long parseDate(String str)
    {
        try
        {
            return new SimpleDateFormat("").parse(str).getTime();
        }
        catch (Exception e)
        {
            return Clock2.currentTime();
        }
    }

    private static final String FORMAT;
    static {
        // decode the encoded text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 9;
                    break;
                case 4:
                    key = 15;
                    break;
                case 5:
                    key = 107;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (110 ^ key));
        }
        FORMAT = new String(chars).intern();
    }

    private RemoteFileCodec()
    {
    }
}
