package com.elrorio.inet.codec;

import com.elrorio.inet.AuthRequest;
import com.elrorio.inet.Message5;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Interpolator;
import com.elrorio.util.io.CommonLineReader;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class DelimitedRecordCodec
    implements DataCodec<Message5> {

    private static final int MAX_LINE_LENGTH = 255;

    private static final String marker;
    private static final byte[] EMPTY_LINE;
    private static final String header;
    private static final String footer;

    private static final char DELIMITER = '-';
    private static final char SPACE = ' ';
    private static final String[] LABELS;

    static {
        String[] labels = new String[7];
        int count = unpack("", '\u0010', 70, labels, 0);
        unpack("", '\u0010', 57, labels, count);
        LABELS = labels;
        footer = LABELS[3];
        header = LABELS[0];
        marker = LABELS[2];
        EMPTY_LINE = new byte[0];
    }

    // Decodes length-prefixed, XOR-masked chunks of the blob into the target array and returns the next free index.
    private static int unpack(String blob, int firstLength, int key, String[] target, int index) {
        int[] mask = {117, 97, 45, 30, 77, 53, 10};
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    @Override
    public Message5 read(InputStream is) throws IOException {
        CommonLineReader lineIs = new CommonLineReader(is, MAX_LINE_LENGTH);
        StringBuilder b = new StringBuilder();
        int lineCounter = 0;
        byte[] line;
        boolean atTerminator;
        while (true) {
            line = CommonLineReader.readLine(lineIs);
            atTerminator = ArrayUtils.startsWith(line, EMPTY_LINE);
            if (atTerminator) {
                break;
            }
            if (++lineCounter > 1) {
                b.append(LABELS[4]);
            }

            b.append(new String(line, StandardCharsets.UTF_8));
        }

        lineIs.consumeLF();
        String comment = null;

        if (atTerminator && b.length() > 0) {
            comment = b.toString();
        }

        StringReader sr = new StringReader(new String(line, StandardCharsets.US_ASCII));
        String key = readKey(sr);
        String password = readValue(sr);
        String remark = readRemainder(sr);

        try {
            AuthRequest record = new AuthRequest(comment, key, password, remark);
            record.payload = line;
            return record;
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message5 message, OutputStream os) throws IOException {
        AuthRequest record = (AuthRequest) message;
        writeLine(record.host, os);
        writeRecord(record, os);
        os.flush();
    }

    private void writeLine(String line, OutputStream os) throws IOException {
        if (line == null || line.isEmpty())
            return;
        if (!line.endsWith(marker)) { line += marker; }
        os.write(line.getBytes(StandardCharsets.UTF_8));
    }

    private void writeRecord(AuthRequest record, OutputStream os) throws IOException {
        os.write(formatRecord(record));
        record.payload = formatRecordBytes(record);
    }

    private byte[] formatRecord(AuthRequest record) {
        String remark = record.comment;
        if (remark != null && remark.length() > 0) { remark = SPACE + remark; } else { remark = ""; }
        return Interpolator.formatArgs(LABELS[5], record.user, record.password, remark).getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] formatRecordBytes(AuthRequest record) {
        String remark = record.comment;
        if (remark != null && remark.length() > 0) { remark = SPACE + remark; } else { remark = ""; }
        return Interpolator.formatArgs(LABELS[1], record.user, record.password, remark).getBytes(StandardCharsets.US_ASCII);
    }

    private String readKey(StringReader sr) throws IOException {
        readUntil(DELIMITER, sr);
        String key = readUntil(DELIMITER, sr);

        if (key == null || key.length() == 0) {
            throw new IOException(LABELS[6]);
        }

        return key;
    }

    private String readValue(StringReader sr) throws IOException {
        String value = readUntil(SPACE, sr);

        if (value == null) {
            value = "";
        }

        return value;
    }

    private String readUntil(char delimiter, StringReader sr) throws IOException {
        StringBuilder buffer = new StringBuilder();
        int c = -1;

        while ((c = sr.read()) != -1 && c != delimiter) {
            buffer.append((char) (c & 0xFFFF));
        }

        if (c == delimiter || buffer.length() > 0) {
            return buffer.toString();
        }

        return null;
    }

    private String readRemainder(StringReader sr) throws IOException {
        int c = -1;
        StringBuilder b = new StringBuilder();

        while ((c = sr.read()) != -1) {
            b.append((char) (c & 0xFFFF));
        }

        if (b.length() > 0) {
            return b.toString();
        }

        return null;
    }
}
