package com.elrorio.inet.ftp;

import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class FtpReplyCodec implements DataCodec<FtpReply> {

    private static final String lineSeparator;
    private static final char spaceSeparator = ' ';
    private static final char continuationMarker = '-';
    private static final int codeLength = 3;
    private static final String[] strings;

    static {
        // decodes the obfuscated constant strings, stored as length-prefixed chunks in two blocks
        String[] decoded = new String[9];
        int index = 0;
        String s = "";
        int sl = s.length();
        char c = 3;
        int i = -1;
        int xor = 72;
        boolean secondBlock = false;
        while (true) {
            String substring = s.substring(++i, i + c);
            char[] chars = substring.toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (j % 7 != 0 ? j % 7 != 1 ? j % 7 != 2 ? j % 7 != 3 ? j % 7 != 4 ? j % 7 != 5 ? 45 : 66 : 110 : 85 : 47 : 6 : 80) ^ xor);
                j++;
            } while (j < chars.length);
            decoded[index++] = new String(chars).intern();
            i += c;
            if (i < sl) {
                c = s.charAt(i);
            } else if (!secondBlock) {
                s = "";
                sl = s.length();
                c = 2;
                i = -1;
                xor = 102;
                secondBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        lineSeparator = FtpReplyCodec.strings[6];
    }

    @Override
    public FtpReply read(InputStream inputData) throws IOException {
        FtpReply reply;

        int code = readCode(inputData);

        char type = (char) IoUtils.readByte(inputData);
        if (type == spaceSeparator) {
            reply = readSingleLine(code, inputData);
        } else if (type == continuationMarker) {
            reply = readMultiLine(code, inputData);
        } else {
            throw new IOException(strings[3] + code + type);
        }

        return reply;
    }

    @Override
    public void write(FtpReply reply, OutputStream outputStream) throws IOException {
        List<String> data = tokenize(reply.description);
        String code = Integer.toString(reply.code);

        if (data.size() <= 1) {
            writeSingleLine(code, reply, outputStream);
        } else {
            writeMultiLine(code, data, outputStream);
        }
    }

    private int readCode(InputStream ins) throws IOException {
        String s = new String(IoUtils.readFully(new byte[codeLength], ins), StandardCharsets.UTF_8);
        int result;

        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException cause) {
            throw new IOException(strings[4] + s);
        }

        return result;
    }


    private FtpReply readSingleLine(int code, InputStream ins)
            throws IOException {
        String description = TextIo.readLine(StandardCharsets.UTF_8, ins);
        return new FtpReply(code, description);
    }

    private FtpReply readMultiLine(int code, InputStream inStream)
            throws IOException {
        String description = readContinuationText(code, inStream);
        return new FtpReply(code, description);
    }

    private String readContinuationText(int code, InputStream inStream) throws IOException {
        StringBuilder descriptionBuilder = new StringBuilder();
        String codePrefix = String.format(strings[2], Integer.toString(code));

        String line = TextIo.readLine(StandardCharsets.UTF_8, inStream);
        do {
            if (line.startsWith(codePrefix)) {
                descriptionBuilder.append(line.substring(codePrefix.length()));
                break;
            }

            descriptionBuilder.append(line.trim()).append(lineSeparator);
            line = TextIo.readLine(StandardCharsets.UTF_8, inStream);
        } while (true);

        return descriptionBuilder.toString();
    }

    private List<String> tokenize(String text) {
        List<String> result = new LinkedList<String>();
        StringTokenizer tokenizer = new StringTokenizer(text, strings[7]);

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            result.add(token);
        }

        return result;
    }

    private void writeSingleLine(String code, FtpReply reply,
                                 OutputStream outStream) throws IOException {
        String reply170 = String.format(strings[1], code, reply.description);
        TextIo.writeLine(reply170, StandardCharsets.UTF_8, outStream);
    }

    private void writeMultiLine(String code, List<String> data, OutputStream outStream) throws IOException {
        int length = data.size();

        for (int i = 0; i < length; i++) {
            String line = data.get(i);
            if (i == 0) {
                TextIo.writeLine(String.format(strings[8], code, line), StandardCharsets.UTF_8, outStream);
            } else if (i < length - 1 && isNumericCode(line)) {
                TextIo.writeLine(String.format(strings[0], line), StandardCharsets.UTF_8, outStream);
            } else if (i < length - 1) {
                TextIo.writeLine(line, StandardCharsets.UTF_8, outStream);
            } else {
                TextIo.writeLine(String.format(strings[5], code, line), StandardCharsets.UTF_8, outStream);
            }
        }
    }

    private boolean isNumericCode(String line) {
        boolean result = (line.length() >= codeLength);

        for (int i = 0; result && (i < codeLength); i++) {
            result = Character.isDigit(line.charAt(i));
        }

        return result;
    }


}
