package com.elrorio.inet;

import com.elrorio.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

public class FileRecordCodec {

    private static final String format = decode("");

    public static String format(FileRecord fileRecord) {
        return String.format(
                format,
                fileRecord.name,
                new Date(fileRecord.timestamp),
                fileRecord.size
        );
    }

    public static FileRecord parse(String str) {
        Scanner scanner = new Scanner(str)
                .useDelimiter("\t");
        String name = scanner.next();
        long timestamp = parseTime(scanner.next());
        long size = scanner.nextLong();
        return new FileRecord(name, size, timestamp);
    }

    private static long parseTime(String str) {
        try {
            return new SimpleDateFormat("")
                    .parse(str)
                    .getTime()
            ;
        } catch (Exception e) {
            return TimeUtil.now();
        }
    }

    // Every character is XORed with a fixed seed and a repeating seven-entry key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 89;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 70;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (110 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private FileRecordCodec() {

    }

}
