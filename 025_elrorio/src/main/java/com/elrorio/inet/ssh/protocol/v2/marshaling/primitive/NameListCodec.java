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
    
    private static final String SEPARATOR = ",";
    
    public static List<String> readUsAsciiValue(InputStream in) throws IOException {
        return parse(StringCodec.readUsAsciiValue(in));
    }
    
    public static List<String> readUtf8Value(InputStream in) throws IOException {
        return parse(StringCodec.readUtf8Value(in));
    }
    
    public static void writeUsAsciiValue(List<String> nameList, OutputStream out) throws IOException {
        StringCodec.writeUsAsciiValue(format(nameList), out);
    }
    
    public static void writeUtf8Value(List<String> nameList, OutputStream out) throws IOException {
        StringCodec.writeUtf8Value(format(nameList), out);
    }
    
    public static List<String> parse(String list) {
        List<String> nameList = new LinkedList();
        Parameters[] cache = StringCodec.getCache();
        for (Scanner scanner = new Scanner(list).useDelimiter(SEPARATOR); scanner.hasNext(); ) {
            String name = scanner.next().trim();
            if (cache == null) {
                break;
            }
            nameList.add(name);
            if (cache == null) {
                Parameters.setTags(new String[5]);
                break;
            }
        }
        return nameList;
    }
    
    public static String format(List<String> nameList) {
        StringBuilder builder = new StringBuilder();
        Parameters[] cache = StringCodec.getCache();
        int count = 0;
        String formatted;
        Iterator<String> names = nameList.iterator();
        while (true) {
            if (!names.hasNext()) {
                formatted = builder.toString();
                break;
            }
            String name = names.next();
            if (cache == null) {
                formatted = name;
                break;
            }
            if (count++ > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(name);
        }
        if (Parameters.getTags() != null) {
            StringCodec.setCache(new Parameters[3]);
        }
        return formatted;
    }
    
    private NameListCodec() {
    }
    
}
