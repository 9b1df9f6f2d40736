package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import static com.elrorio.inet.ftp.LineUtils.readLine;
import static com.elrorio.inet.ftp.LineUtils.writeLine;
import static java.lang.Character.isDigit;
import static java.lang.Integer.parseInt;
import static java.lang.String.format;
import static java.nio.charset.StandardCharsets.UTF_8;

public class FtpReplyCodec implements DataCodec<FtpReply> {

    private static final String terminator;
    private static final char SPACE = ' ';
    private static final char DASH = '-';
    private static final int CODE_LENGTH = 3;
    private static final String[] strings;

    @Override
    public FtpReply read(InputStream in) throws IOException {
        int code = readCode(in);
        char sep = (char) StreamUtils.readUnsignedByte(in);
        if (sep == SPACE) {
            return readSingle(code, in);
        } else if (sep == DASH) {
            return readMulti(code, in);
        } else {
            throw new IOException(strings[5] + code + sep);
        }
    }

    @Override
    public void write(FtpReply reply, OutputStream out) throws IOException {
        List<String> lines = splitTokens(reply.message);
        String code = Integer.toString(reply.code);
        if (lines.size() <= 1) {
            writeSingle(code, reply, out);
        } else {
            writeMulti(code, lines, out);
        }
    }

    private int readCode(InputStream in) throws IOException {
        byte[] b = StreamUtils.readFully(new byte[CODE_LENGTH], in);

        String str = new String(b, UTF_8);
        try {
            return parseInt(str);
        } catch (NumberFormatException e) {
            throw new IOException(strings[4] + str);
        }
    }

    private FtpReply readSingle(int code, InputStream in) throws IOException {
        String str = readLine(UTF_8, in);
        return new FtpReply(code, str);
    }

    private FtpReply readMulti(int code, InputStream in) throws IOException {
        String str = readMultiBody(code, in);
        return new FtpReply(code, str);
    }

    private String readMultiBody(int code, InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        String selectCode = String.format(strings[8], Integer.toString(code));
        for (String str = readLine(UTF_8, in); ; str = readLine(UTF_8, in)) {
            if (str.startsWith(selectCode)) {
                sb.append(str.substring(selectCode.length()));
                break;
            }
            sb.append(str.trim()).append(terminator);
        }
        return sb.toString();
    }

    private List<String> splitTokens(String s) {
        List<String> list = new LinkedList<String>();
        StringTokenizer tokenizer = new StringTokenizer(s, strings[1]);
        while (tokenizer.hasMoreTokens()) {
            list.add(tokenizer.nextToken());
        }
        return list;
    }

    private void writeSingle(String code, FtpReply reply, OutputStream out) throws IOException {
        writeLine(format(strings[7], code, reply.message), UTF_8, out);
    }

    private void writeMulti(String code, List<String> lines, OutputStream out) throws IOException {
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            String line = lines.get(i);
            if (i == 0) {
                writeLine(format(strings[0], code, line), UTF_8, out);
            } else if (i >= size - 1) {
                writeLine(format(strings[3], code, line), UTF_8, out);
            } else {
                writeLine(startsWithCode(line) ? format(strings[6], line) : line, UTF_8, out);
            }
        }
    }

    private boolean startsWithCode(String s) {
        if (s.length() < CODE_LENGTH) {
            return false;
        }

        for (int i = 0; i < CODE_LENGTH; i++) {
            if (!isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    static {
        String[] decoded = new String[9];
        int count = unpack("", 70, decoded, 0);
        unpack("", 25, decoded, count);
        strings = decoded;
        terminator = strings[2];
    }

    // Splits the packed text into length-prefixed chunks (the first one is 5 chars long) and decodes each
    private static int unpack(String packed, int key, String[] out, int count) {
        int chunkLength = 5;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + chunkLength).toCharArray(), key);
            pos += chunkLength;
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    // XOR-decodes the chars with the given key and a rotating mask
    private static String decode(char[] chars, int key) {
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
