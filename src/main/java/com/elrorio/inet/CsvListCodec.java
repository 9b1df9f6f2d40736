package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class CsvListCodec {

    private static final String SEPARATOR = ",";

    public static List<String> readAsciiList(InputStream stream) throws IOException {
        return CsvListCodec.parseList(StringStreams.readAscii(stream));
    }

    public static List<String> readUtf8List(InputStream stream) throws IOException {
        return CsvListCodec.parseList(StringStreams.readUtf8(stream));
    }

    public static void writeAsciiList(List<String> list, OutputStream stream) throws IOException {
        StringStreams.writeAscii(CsvListCodec.join(list), stream);
    }

    public static void writeUtf8List(List<String> list, OutputStream stream) throws IOException {
        StringStreams.writeUtf8(CsvListCodec.join(list), stream);
    }

    public static List<String> parseList(String list) {
        List<String> values = new LinkedList<>();
        int[] flags = StringStreams.getFlags();
        Scanner scanner = new Scanner(list).useDelimiter(SEPARATOR);
        while (scanner.hasNext()) {
            String id = scanner.next().trim();
            if (flags != null) {
                return values;
            }
            values.add(id);
            if (flags != null) {
                Preconditions.setEnabled(Preconditions.isEnabled());
                break;
            }
        }
        return values;
    }

    public static String join(List<String> list) {
        StringBuilder buffer = new StringBuilder();
        int[] flags = StringStreams.getFlags();
        int count = 0;
        Iterator<String> iterator = list.iterator();
        String string;
        while (true) {
            if (iterator.hasNext()) {
                string = iterator.next();
                if (flags != null) {
                    break;
                }
                String id = string;
                if (count++ > 0) {
                    buffer.append(SEPARATOR);
                }
                buffer.append(id);
                if (flags == null) {
                    continue;
                }
            }
            string = buffer.toString();
            break;
        }
        if (!Preconditions.isEnabled()) {
            StringStreams.setFlags(new int[3]);
        }
        return string;
    }

    private CsvListCodec() {
    }
}
