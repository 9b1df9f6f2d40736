package com.elrorio.inet;

import com.elrorio.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

public class FileRecordFormat {

    private FileRecordFormat() {}

    public static String format(FileRecord record) {
        return String.format(pattern, record.name, new Date(record.lastModified), record.size);
    }

    public static FileRecord parse2(String entry) {
        Scanner scanner = new Scanner(entry).useDelimiter("\t");
        String name = scanner.next();
        long date = parseDate(scanner.next());
        long size = scanner.nextLong();
        return new FileRecord(name, size, date);
    }

    private static long parseDate(String date) {
        try {
            return new SimpleDateFormat("").parse(date).getTime();
        } catch (Exception e) {
            return TimeUtils.now();
        }
    }

    private static final String pattern;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // the string is XOR-masked with a seven-value rotating key
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 49;
                    break;
                case 4:
                    key = 71;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (71 ^ key));
            index++;
        } while (index < chars.length);
        pattern = new String(chars).intern();
    }
}
