package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DelimitedStringReader {

    protected final String delimiter;

    public DelimitedStringReader(String delimiter) {
        Assert.notNull(delimiter);
        this.delimiter = delimiter;
    }

    protected String readUntilDelimiter(InputStream input) throws IOException {
        int ch;
        StringBuilder message = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(input);
        while (!isEndOfStream(ch = reader.read())) {
            message.append((char) ch);
            if (endsWithDelimiter(message)) {
                trimDelimiter(message);
                break;
            }
        }
        return message.toString();
    }

    private boolean endsWithDelimiter(StringBuilder message) {
        return message.length() >= delimiter.length() &&
                message.indexOf(delimiter) == message.length() - delimiter.length();
    }

    private void trimDelimiter(StringBuilder message) {
        message.delete(message.indexOf(delimiter), message.length());
    }

    private boolean isEndOfStream(int ch) {
        return ch == -1;
    }

    public static boolean verbose;
}
