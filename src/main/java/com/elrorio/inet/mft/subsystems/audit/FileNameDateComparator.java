package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class FileNameDateComparator implements Comparator<File>
{
    private static final String[] strings;

    @Override
    public int compare(File o1, File o2)
    {
        try {
            String dateString1 = o1.getName().substring(0, 10);
            String dateString2 = o2.getName().substring(0, 10);

            Date date1 = new SimpleDateFormat(strings[1]).parse(dateString1);
            Date date2 = new SimpleDateFormat(strings[0]).parse(dateString2);

            return Long.compare(date1.getTime(), date2.getTime());
        } catch (Exception e) {
            return 0;
        }
    }

    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 10;
        int offset = -1;
        // decodes the packed string table chunk by chunk
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key = index % 7 == 0 ? 56 : (index % 7 == 1 ? 101 : (index % 7 == 2 ? 95 : (index % 7 == 3 ? 127 : (index % 7 == 4 ? 10 : (index % 7 == 5 ? 106 : 31)))));
                chars[index] = (char) (chars[index] ^ (70 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
