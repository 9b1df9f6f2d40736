package com.elrorio.inet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

public class FileEntryFormat {

    private static final String FORMAT;

    static {
        // the text is stored XOR-masked
        char[] chars = "".toCharArray();
        int[] mask = {26, 27, 99, 38, 80, 44, 35};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (24 ^ mask[i % 7]));
        }
        FORMAT = new String(chars).intern();
    }

    public static String format(FileEntry fileEntry) {
        return String.format(FORMAT, fileEntry.name, new Date(fileEntry.modified), fileEntry.size);
    }

    public static FileEntry parse2(String line) {
        Scanner scanner = new Scanner(line).useDelimiter("\t");
        String s = scanner.next();
        long dateLong = parseDate(scanner.next());
        return new FileEntry(s, scanner.nextLong(), dateLong);
    }

    private static long parseDate(String dateStr) {
        try {
            Date d = new SimpleDateFormat("").parse(dateStr);
            return d.getTime();
        } catch (Exception e) {
            return com.elrorio.util.Timing.currentTime();
        }
    }

    private FileEntryFormat() {
    }
}
