package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class ListIO {
    private ListIO() {
        // take no action
    }

    private static final String separator = "";

    public static List<String> readAsciiLines(InputStream in)
            throws IOException {
        return splitIntoChars(ByteArrayIO.readAscii(in));
    }

    public static List<String> readUtf8Lines(InputStream in)
            throws IOException {
        return splitIntoChars(ByteArrayIO.readUtf8(in));
    }

    public static void writeAsciiLines(List<String> lines, OutputStream out)
            throws IOException {
        ByteArrayIO.writeAscii(join(lines), out);
    }

    public static void writeUtf8Lines(List<String> lines, OutputStream out)
            throws IOException {
        ByteArrayIO.writeUtf8(join(lines), out);
    }

    public static List<String> splitIntoChars(String text) {
        List<String> lines = new LinkedList<>();
        boolean x = ByteArrayIO.isNotReady();
        for (Scanner scanner = new Scanner(text). useDelimiter(separator); scanner.hasNext();) {
            String line = scanner.next().trim();
            if (!x) break;
            lines.add(line);
            if (!x){
                Preconditions.setMessage(separator);
                break;
            }
        }
        return lines;
    }

    public static String join(List<String> lines) {
        StringBuilder joined = new StringBuilder();
        boolean x = ByteArrayIO.isReady();
        int i = 0;
        Iterator<String> iterator = lines.iterator();
        String xValue;
        while (true) {
            if (iterator.hasNext()) {
                String line = iterator.next();
                if (x) {
                    xValue = line;
                    break;
                }
                if (i++ > 0) {
                    joined.append(separator);
                }

                joined.append(line);
                continue;
            }
            xValue = joined.toString();
            break;
        }
        if (Preconditions.getMessage() != null){
            ByteArrayIO.setReady(!x);
        }
        return xValue;
    }

}
