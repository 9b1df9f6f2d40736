package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ReplyCodec implements DataCodec<Reply>{

    private static final char spaceSeparator = ' ';
    private static final char dashSeparator = '-';
    private static final int codeLength = 3;

    private static final String newline;
    private static final String[] messages;

    static {
        messages = decodeStrings();
        newline = messages[8];
    }

    @Override
    public Reply read(InputStream in) throws IOException {

        int code = readCode(in);
        char separator = (char) StreamUtils.readUnsignedByte(in);

        if (separator == spaceSeparator) {
            return readSingleLine(code, in);
        } else if (separator == dashSeparator) {
            return readMultiLine(code, in);
        } else {
            throw new IOException(messages[1] + code + separator);
        }
    }

    @Override
    public void write(Reply response, OutputStream out) throws IOException {

        List<String> lines = tokenize(response.text);
        String code = Integer.toString(response.code);

        if (lines.size() <= 1) {
            writeSingleLine(code, response, out);
        } else {
            writeMultiLine(code, lines, out);
        }
    }

    // util

    private int readCode(InputStream in) throws IOException {

        byte[] buffer = StreamUtils.readFully(new byte[codeLength], in);

        String code = new String(buffer, StandardCharsets.UTF_8);
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            throw new IOException(messages[6] + code);
        }
    }

    private Reply readSingleLine(int code, InputStream in) throws IOException {
        String message = TextLines.readLine(StandardCharsets.UTF_8, in);
        return new Reply(code, message);
    }

    private Reply readMultiLine(int code, InputStream in) throws IOException {

        String message = readContinuation(code, in);
        return new Reply(code, message);
    }

    private String readContinuation(int code, InputStream in) throws IOException {

        StringBuilder response = new StringBuilder();
        String codePrefix = String.format(messages[0], Integer.toString(code));

        String last = TextLines.readLine(StandardCharsets.UTF_8, in);
        while (!last.startsWith(codePrefix)) {
            response.append(last.trim()).append(newline);
            last = TextLines.readLine(StandardCharsets.UTF_8, in);
        }
        response.append(last.substring(codePrefix.length()));

        return response.toString();
    }

    private List<String> tokenize(String text) {

        List<String> lines = new LinkedList<>();
        StringTokenizer tokenizer = new StringTokenizer(text, messages[3]);
        while (tokenizer.hasMoreTokens()) {
            lines.add(tokenizer.nextToken());
        }

        return lines;
    }

    private void writeSingleLine(String code, Reply response, OutputStream out) throws IOException {
        TextLines.writeLine(String.format(messages[2], code, response.text), StandardCharsets.UTF_8, out);
    }

    private void writeMultiLine(String code, List<String> lines, OutputStream out) throws IOException {

        int i = 0;
        for (int l = lines.size(); i < l; i++) {
            String line = lines.get(i);
            if (i == 0) {
                TextLines.writeLine(String.format(messages[7], code, line), StandardCharsets.UTF_8, out);
            } else if (i < l - 1) {
                if (isCode(line)) {
                    TextLines.writeLine(String.format(messages[5], line), StandardCharsets.UTF_8, out);
                } else {
                    TextLines.writeLine(line, StandardCharsets.UTF_8, out);
                }
            } else {
                TextLines.writeLine(String.format(messages[4], code, line), StandardCharsets.UTF_8, out);
            }
        }
    }

    private boolean isCode(String value) {

        if (value.length() < codeLength) {
            return false;
        }
        for (int i=0; i<codeLength; i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    // Decodes the string table from two encoded blocks of length-prefixed chunks
    private static String[] decodeStrings() {
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = 3;
        int offset = -1;
        int key = 57;
        boolean secondBlock = false;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            strings[count++] = decodeChunk(chunk, key);
            offset += chunkLength;
            if (offset < length) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = 5;
            offset = -1;
            key = 110;
            secondBlock = true;
        }
        return strings;
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            char mask;
            switch (index % 7) {
                case 0:
                    mask = '\u001B';
                    break;
                case 1:
                    mask = '\u001E';
                    break;
                case 2:
                    mask = '>';
                    break;
                case 3:
                    mask = 'n';
                    break;
                case 4:
                    mask = '?';
                    break;
                case 5:
                    mask = 'J';
                    break;
                default:
                    mask = '|';
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }
}
