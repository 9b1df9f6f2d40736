package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class NameListCodec {

    private static final String SEPARATOR;

    static {
        SEPARATOR = ",";
    }

    public static List<String> readUsAsciiValue(InputStream in) throws IOException {
        return parse(StringCodec.readUsAsciiValue(in));
    }

    public static List<String> readUtf8Value(InputStream in) throws IOException {
        return parse(StringCodec.readUtf8Value(in));
    }

    public static void writeUsAsciiValue(List<String> value, OutputStream out) throws IOException {
        StringCodec.writeUsAsciiValue(format(value), out);
    }

    public static void writeUtf8Value(List<String> value, OutputStream out) throws IOException {
        StringCodec.writeUtf8Value(format(value), out);
    }

    public static List<String> parse(String formatted) {
        List<String> $ = new LinkedList<>();
        Scanner s = new Scanner(formatted).useDelimiter(SEPARATOR);
        while (s.hasNext()) $.add(s.next().trim());
        return $;
    }

    public static String format(List<String> value) {
        StringBuilder $ = new StringBuilder();
        int index = 0;
        for (String v : value) {
            if (index++ > 0) $.append(SEPARATOR);
            $.append(v);
        }
        return $.toString();
    }

    private NameListCodec() {
    }
}
