package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.FileDeleter;
import com.elrorio.util.StreamUtils;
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

    public static final byte[] lineSeparator = {0x0d, 0x0a};
    private static final String linePrefix = "";

    private static String context;

    private static final String[] headers;

    static {
        setContext(null);
        headers = decodeHeaders("", 115, 16);
    }

    public static void writeRecord(LogRecord record, OutputStream os) throws IOException {
        os.write(LogRecordText.formatRecord(record).getBytes(StandardCharsets.UTF_8));
        os.write(lineSeparator);
    }

    public static void writeHeader(OutputStream os) throws IOException {
        String[] header = headers;
        os.write(header[2].getBytes(StandardCharsets.UTF_8));
        os.write(lineSeparator);
        os.write(String.format(header[1], new Date()).getBytes(StandardCharsets.UTF_8));
        os.write(lineSeparator);
        os.write(header[0].getBytes(StandardCharsets.UTF_8));
        os.write(lineSeparator);
    }

    public static LogRecord readRecord(InputStream is) throws IOException {
        LogRecord t = null;
        try {
            while (t == null) {

                String line = readLine(is).trim();

                if (isRecordLine(line)) {
                    t = parseRecord(line);
                }

            }
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }

        return t;
    }

    public static List<LogRecord> readRecords(File file, int limit) throws IOException {
        byte[] bytes = FileDeleter.readLastLines(file.getAbsolutePath(), limit, lineSeparator);
        List<LogRecord> readRecords = new ArrayList<LogRecord>(limit);

        InputStream is = new ByteArrayInputStream(bytes);
        while (true) {
            try {
                readRecords.add(readRecord(is));
            } catch (EOFException e) {
                break;
            } catch (IOException e) {
                continue;
            }
        }

        return readRecords;
    }

    private static String readLine(InputStream is) throws IOException {
        byte[] bytes = StreamUtils.readUntil(is, lineSeparator, false);
        if (bytes == null) {
            throw new EOFException();
        }

        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static boolean isRecordLine(String line) {
        return line.length() > 0 && !line.startsWith(linePrefix);
    }

    private static LogRecord parseRecord(String line) {
        LogRecord logRecord = null;
        try {
            logRecord = LogRecordText.parseRecord(line);
        } catch (Exception e) {
            ;
        }
        return logRecord;
    }

    @Override
    public void write(LogRecord object, OutputStream os) throws IOException {
        writeRecord(object, os);
    }

    @Override
    public LogRecord read(InputStream is) throws IOException {
        return readRecord(is);
    }

    public static void setContext(String context) {
        LogRecordCodec.context = context;
    }

    public static String getContext() {
        return context;
    }

    // Splits a length-prefixed obfuscated blob into the header lines, xor-ing each char with a rotating mask.
    private static String[] decodeHeaders(String blob, int firstLength, int key) {
        int[] mask = {51, 103, 94, 98, 90, 6, 52};
        String[] result = new String[3];
        int count = 0;
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            result[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return result;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

}
