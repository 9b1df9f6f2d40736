package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * DataCodec that encodes or decodes an <code>FtpReply</code> to or from a <code>OutputStream</code> or <code>InputStream</code>.
 */
public class ReplyCodec
    implements DataCodec<FtpReply>
{

    private static final String lineSeparator;
    private static final char spaceChar;
    private static final char dashChar;
    private static final int codeLength;

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        // each table holds chunks whose length is given by the character after the previous chunk
        String encodedString = "";
        int encodedStringLength = "".length();
        int chunkLength = 19;
        int position = -1;
        do {
            position++;
            char[] chars = encodedString.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 123;
                    break;
                    case 1:
                        key = 22;
                    break;
                    case 2:
                        key = 40;
                    break;
                    case 3:
                        key = 55;
                    break;
                    case 4:
                        key = 73;
                    break;
                    case 5:
                        key = 96;
                    break;
                    default:
                        key = 52;
                    break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (77 ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedStringLength) {
                chunkLength = encodedString.charAt(position);
            }
        } while (position < encodedStringLength);
        encodedString = "";
        encodedStringLength = "".length();
        chunkLength = 5;
        position = -1;
        do {
            position++;
            char[] chars = encodedString.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 123;
                    break;
                    case 1:
                        key = 22;
                    break;
                    case 2:
                        key = 40;
                    break;
                    case 3:
                        key = 55;
                    break;
                    case 4:
                        key = 73;
                    break;
                    case 5:
                        key = 96;
                    break;
                    default:
                        key = 52;
                    break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (72 ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedStringLength) {
                chunkLength = encodedString.charAt(position);
            }
        } while (position < encodedStringLength);
        strings = decoded;
        lineSeparator = strings[1];
    }

    @Override
    public FtpReply read(final InputStream stream) throws IOException {
        int replyCode = readCode(stream);
        char nextByte = (char) StreamUtils.readUnsignedByte(stream);
        if (nextByte == spaceChar) {
            return readSingleLine(replyCode, stream);
        }
        if (nextByte == dashChar) {
            return readMultiLine(replyCode, stream);
        }
        throw new IOException(strings[0] + replyCode + nextByte);
    }

    @Override
    public void write(final FtpReply ftpReply, final OutputStream stream) throws IOException {
        List<String> lines = tokenize(ftpReply.content);
        String code = Integer.toString(ftpReply.code);

        if (lines.size() > 1) {
            writeMultiLine(code, lines, stream);
        } else {
            writeSingleLine(code, ftpReply, stream);
        }
    }

    private int readCode(final InputStream stream) throws IOException {
        String codeString = new String(StreamUtils.readFully(new byte[codeLength], stream), StandardCharsets.UTF_8);
        try {
            return Integer.parseInt(codeString);
        } catch (NumberFormatException e) {
            throw new IOException(strings[3] + codeString);
        }
    }

    private FtpReply readSingleLine(final int code, final InputStream stream) throws IOException {
        String lineContent = ByteSequence.readLine(StandardCharsets.UTF_8, stream);
        return new FtpReply(code, lineContent);
    }

    private FtpReply readMultiLine(final int code, final InputStream stream) throws IOException {
        String content = readUntilTerminator(code, stream);
        return new FtpReply(code, content);
    }

    private String readUntilTerminator(final int code, final InputStream stream) throws IOException {
        StringBuilder content = new StringBuilder();
        String terminator = String.format(strings[4], Integer.toString(code));
        String line = ByteSequence.readLine(StandardCharsets.UTF_8, stream);
        while (!line.startsWith(terminator)) {
            content.append(line.trim()).append(lineSeparator);
            line = ByteSequence.readLine(StandardCharsets.UTF_8, stream);
        }
        content.append(line.substring(terminator.length()));
        return content.toString();
    }

    private List<String> tokenize(final String content) {
        List<String> lines = new LinkedList<>();
        StringTokenizer tokenizer = new StringTokenizer(content, strings[5]);
        while (tokenizer.hasMoreTokens()) {
            lines.add(tokenizer.nextToken());
        }
        return lines;
    }

    private void writeSingleLine(final String code, final FtpReply ftpReply, final OutputStream stream) throws IOException {
        ByteSequence.write(String.format(strings[2], code, ftpReply.content), StandardCharsets.UTF_8, stream);
    }

    private void writeMultiLine(final String code, final List<String> lines, final OutputStream stream) throws IOException {
        for (int i = 0, linesSize = lines.size(); i < linesSize; i++) {
            String line = lines.get(i);

            if (i == 0) {
                ByteSequence.write(String.format(strings[6], code, line), StandardCharsets.UTF_8, stream);
            } else if (i < linesSize - 1) {
                if (isThreeDigitCode(line)) {
                    line = String.format(strings[8], line);
                }
                ByteSequence.write(line, StandardCharsets.UTF_8, stream);
            } else {
                ByteSequence.write(String.format(strings[7], code, line), StandardCharsets.UTF_8, stream);
            }
        }
    }

    private boolean isThreeDigitCode(final String line) {
        if (line.length() < 3) {
            return false;
        }

        for (int i = 0; i < 3; i++) {
            if (!Character.isDigit(line.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    static {
        spaceChar = ' ';
        dashChar = '-';
        codeLength = 3;
    }
}
