package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.FileUtil;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogRecordCodec implements DataCodec<LogRecord> {

    public static final byte[] newline;
    private static final String[] strings;
    private static final String prefix = "";
    private static String[] savedStrings;

    static {
        // Decodes the string table: length-prefixed segments, each masked with a key and a 7-entry table
        String[] decoded = new String[3];
        int count = 0;
        setSavedStrings(new String[3]);
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u008e';
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (102 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
        newline = new byte[]{13, 10};
    }

    @Override
    public void write(LogRecord record, OutputStream output) throws IOException {
        writeRecord(record, output);
    }

    @Override
    public LogRecord read(InputStream input) throws IOException {
        return readRecord(input);
    }

    public static void writeRecord(LogRecord record, OutputStream output) throws IOException {
        output.write(LogRecordFormatter.formatRecord(record).getBytes(StandardCharsets.UTF_8));
        output.write(newline);
    }

    public static void writeHeader(OutputStream output) throws IOException {
        output.write(strings[2].getBytes(StandardCharsets.UTF_8));
        output.write(newline);
        output.write(String.format(strings[1], new Date()).getBytes(StandardCharsets.UTF_8));
        output.write(newline);
        output.write(strings[0].getBytes(StandardCharsets.UTF_8));
        output.write(newline);
    }

    public static LogRecord readRecord(InputStream input) throws IOException {
        String[] saved = getSavedStrings();
        try {
            // skip lines until one parses as a record
            while (true) {
                String line = readLine(input).trim();
                LogRecord record = null;
                if (isRecordLine(line)) record = parseRecord(line);

                if (record != null && saved != null) {
                    return record;
                }
            }
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    public static List<LogRecord> readRecords(File file, int maxRecords) throws IOException {
        final byte[] bytes = FileUtil.readTail(file.getAbsolutePath(), maxRecords, newline);

        final List<LogRecord> records = new ArrayList<LogRecord>(maxRecords);
        final InputStream input = new ByteArrayInputStream(bytes);
        while (true) {
            try {
                records.add(readRecord(input));
            } catch (EOFException e) {
                break;
            } catch (IOException e) {
                // skip malformed records
            }
        }
        return records;
    }

    private static String readLine(InputStream input) throws IOException {
        byte[] bytes = IoUtils.readUntil(input, newline, false);
        if (bytes == null) throw new EOFException();
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static boolean isRecordLine(String postparsedLine) {
        return postparsedLine.length() > 0 && !postparsedLine.startsWith(prefix);
    }

    private static LogRecord parseRecord(String line) {
        try {
            return LogRecordFormatter.parseRecord(line);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setSavedStrings(String[] strings) {
        LogRecordCodec.savedStrings = strings;
    }

    public static String[] getSavedStrings() {
        return savedStrings;
    }

}
