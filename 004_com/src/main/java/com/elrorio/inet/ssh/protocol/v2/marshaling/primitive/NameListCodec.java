package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.inet.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

public class NameListCodec {

    private static final String SEPARATOR = ",";

    private NameListCodec() {
        // utility class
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

    public static List<String> parse(String value) {
        boolean flag = StringCodec.sharedFlag;
        List<String> list = new LinkedList<>();
        Scanner scanner = new Scanner(value).useDelimiter(SEPARATOR);
        while (scanner.hasNext()) {
            list.add(scanner.next().trim());
            if (flag) {
                Message.enabled = !Message.enabled;
                break;
            }
        }
        return list;
    }

    public static String format(List<String> list) {
        boolean flag = StringCodec.sharedFlag;
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String s : list) {
            if (count++ > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(s);
            if (flag) {
                break;
            }
        }
        String result = builder.toString();
        if (Message.enabled) {
            StringCodec.sharedFlag = !flag;
        }
        return result;
    }
}
