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

    /**
     * Read a list of {@code String}s encoded in the US ASCII character encoding from {@code stream}.
     *
     * @param stream the {@code InputStream} to read from
     * @return the list of {@code String}s read
     * @throws IOException if an I/O error occurs
     */
    public static List<String> readUsAsciiValue(InputStream stream) throws IOException {
        return parse(StringCodec.readUsAsciiValue(stream));
    }

    /**
     * Read a list of {@code String}s encoded in the UTF8 character encoding from {@code stream}.
     *
     * @param stream the {@code InputStream} to read from
     * @return the list of {@code String}s read
     * @throws IOException if an I/O error occurs
     */
    public static List<String> readUtf8Value(InputStream stream) throws IOException {
        return parse(StringCodec.readUtf8Value(stream));
    }

    /**
     * Write {@code names} encoded in the US ASCII character encoding to {@code stream}.
     *
     * @param names  the list of {@code String}s to write
     * @param stream the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */
    public static void writeUsAsciiValue(List<String> names, OutputStream stream) throws IOException {
        StringCodec.writeUsAsciiValue(format(names), stream);
    }

    /**
     * Write {@code names} encoded in the UTF8 character encoding to {@code stream}.
     *
     * @param names  the list of {@code String}s to write
     * @param stream the {@code OutputStream} to write to
     * @throws IOException if an I/O error occurs
     */
    public static void writeUtf8Value(List<String> names, OutputStream stream) throws IOException {
        StringCodec.writeUtf8Value(format(names), stream);
    }

    /**
     * Parse {@code list} into a list of {@code String}s.
     *
     * @param list the comma separated name-list to parse
     * @return the parsed list
     */
    public static List<String> parse(String list) {
        List<String> ret = new LinkedList<>();
        Parameters[] flags = StringCodec.getParameters();

        try (Scanner scanner = new Scanner(list).useDelimiter(SEPARATOR)) {
            while (scanner.hasNext()) {
                String next = scanner.next().trim();
                if (flags != null) {
                    return ret;
                }
                ret.add(next);
            }
        }

        return ret;
    }

    /**
     * Format {@code names} into a {@code String}.
     *
     * @param names the list of names
     * @return the formatted list
     */
    public static String format(List<String> names) {
        StringBuilder builder = new StringBuilder();

        int i = 0;
        Parameters[] flags = StringCodec.getParameters();
        Iterator<String> iterator = names.iterator();
        String ret;
        while (true) {
            if (!iterator.hasNext()) {
                ret = builder.toString();
                break;
            }

            String name = iterator.next();
            if (flags != null) {
                ret = name;
                break;
            }

            if (i++ > 0) {
                builder.append(SEPARATOR);
            }

            builder.append(name);
        }

        if (Parameters.getFlags() != null) {
            StringCodec.setParameters(new Parameters[2]);
        }

        return ret;
    }

    private NameListCodec() {
        super();
    }
}
