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
    private static final String EMPTY = "";

    public static List<String> readUsAsciiValue(InputStream in) throws IOException {
        return parse(StringCodec.readUsAsciiValue(in));
    }

    public static List<String> readUtf8Value(InputStream in) throws IOException {
        return parse(StringCodec.readUtf8Value(in));
    }

    public static void writeUsAsciiValue(List<String> name_list, OutputStream out) throws IOException {
        StringCodec.writeUsAsciiValue(format(name_list), out);
    }

    public static void writeUtf8Value(List<String> name_list, OutputStream out) throws IOException {
        StringCodec.writeUtf8Value(format(name_list), out);
    }

    public static List<String> parse(String s) {
        List<String> name_list = new LinkedList<>();
        String current = StringCodec.getCurrent();
        Scanner scanner = new Scanner(s).useDelimiter(EMPTY);
        while (scanner.hasNext()) {
            String name = scanner.next().trim();
            if (current != null) {
                return name_list;
            }
            name_list.add(name);
            if (current != null) {
                Parameters.setCurrent(EMPTY);
                break;
            }
        }
        return name_list;
    }

    public static String format(List<String> name_list) {
        StringBuilder s = new StringBuilder();
        int i = 0;
        String current = StringCodec.getCurrent();
        Iterator<String> iterator = name_list.iterator();
        String result;
        while (true) {
            if (!iterator.hasNext()) {
                result = s.toString();
                break;
            }
            String element = iterator.next();
            if (current != null) {
                result = element;
                break;
            }
            if (i++ > 0) {
                s.append(EMPTY);
            }
            s.append(element);
        }
        if (Parameters.getCurrent() == null) {
            StringCodec.setCurrent(EMPTY);
        }
        return result;
    }

    private NameListCodec() {
    }
}
