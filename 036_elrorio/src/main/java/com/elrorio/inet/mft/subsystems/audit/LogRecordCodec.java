package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LogRecordCodec
        implements DataCodec<LogRecord> {

    public static final byte[] lineSeparator;
    public static final String charsetName;
    private static final String marker = "";
    public static int hitCount;

    public static void writeRecord(LogRecord record, OutputStream out)
            throws IOException {
        out.write(LogRecordFormat.format(record).getBytes(charsetName));
        out.write(lineSeparator);
    }

    public static LogRecord readRecord(InputStream in)
            throws IOException {
        int h = LogRecordCodec.hitCount;
        try {
            LogRecord record = null;
            // skips lines until one parses into a record
            reading:
            while (true) {
                String line = readLine(in).trim();
                if (isRecordLine(line)) {
                    record = parseRecord(line);
                }
                do {
                    if (record == null) {
                        continue reading;
                    }
                } while (h != 0);
                return record;
            }
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    public static List<LogRecord> readFile(File file, int amount)
            throws IOException {
        byte[] data = FileUtils.readTailMatch(file.getAbsolutePath(), amount, lineSeparator);
        List<LogRecord> records = new ArrayList<LogRecord>(amount);
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        while (true) {
            try {
                records.add(readRecord(in));
                continue;
            } catch (EOFException e) {
                return records;
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in)
            throws IOException {
        byte[] result = IoUtils.readUntil(in, lineSeparator, false);
        if (result == null) {
            throw new EOFException();
        }
        return new String(result, charsetName);
    }

    private static boolean isRecordLine(String line) {
        return line.length() > 0 && !line.startsWith(marker);
    }

    private static LogRecord parseRecord(String line) {
        try {
            return LogRecordFormat.parse(line);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void write(LogRecord value, OutputStream out)
            throws IOException {
        LogRecordCodec.writeRecord(value, out);
    }

    @Override
    public LogRecord read(InputStream in)
            throws IOException {
        return LogRecordCodec.readRecord(in);
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        boolean decode = length <= 1;
        while (true) {
            if (decode) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
                decode = false;
                continue;
            }
            if (length <= position) {
                charsetName = new String(chars).intern();
                lineSeparator = new byte[]{13, 10};
                break;
            }
            decode = true;
        }
    }
}
