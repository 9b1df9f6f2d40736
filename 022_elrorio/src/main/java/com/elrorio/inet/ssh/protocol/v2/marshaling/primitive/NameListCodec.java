package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class NameListCodec {

    public static List<String> readUsAsciiValue(InputStream inputStream) throws IOException {
        return parse(StringCodec.readUsAsciiValue(inputStream));
    }

    public static List<String> readUtf8Value(InputStream inputStream) throws IOException {
        return parse(StringCodec.readUtf8Value(inputStream));
    }

    public static void writeUsAsciiValue(List<String> value, OutputStream outputStream) throws IOException {
        StringCodec.writeUsAsciiValue(format(value), outputStream);
    }

    public static void writeUtf8Value(List<String> value, OutputStream outputStream) throws IOException {
        StringCodec.writeUtf8Value(format(value), outputStream);
    }

    private NameListCodec() {}

    public static List<String> parse(String value) {
        List<String> result = new LinkedList<>();
        boolean run = StringCodec.isNotReady();
        Scanner scanner = new Scanner(value).useDelimiter(DELIMITER);
        while (scanner.hasNext()) {
            String string = (scanner.next()).trim();
            if (!run)
                return result;
            result.add(string);
            if (!run) {
                Parameters.setFlags(new int[3]);
                break;
            }
        }
        return result;
    }

    public static String format(List<String> value) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        boolean run = StringCodec.isNotReady();
        Iterator<String> iterator = value.iterator();
        String name;
        while (true) {
            if (iterator.hasNext()) {
                name = iterator.next();
                if (!run)
                    break;
                if (count++ > 0)
                    builder.append(DELIMITER);
                builder.append(name);
                continue;
            }
            name = builder.toString();
            break;
        }
        if (Parameters.getFlags() != null)
            StringCodec.setReady(!run);
        return name;
    }

    private static final String DELIMITER = ",";
}
