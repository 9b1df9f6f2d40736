package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.FileTailReader;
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

    public static final byte LINE_SEPARATOR[];
    private static final String IGNORED_PREFIX = "";
    private static String context;
    private static final String[] TEMPLATES;

    // decodes the obfuscated string table
    static {
        String[] templates = new String[3];
        int i = 0;
        String s = "";
        int l = "".length();
        char c = '\u0083';
        int i1 = -1;
        setContext(null);
        while (true) {
            i1++;
            char[] ac = s.substring(i1, i1 + c).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                ac[j] = (char) (ac[j] ^ (92 ^ mask));
                j++;
            } while (j < ac.length);

            templates[i++] = (new String(ac)).intern();
            i1 += c;
            if (i1 < l) {
                c = s.charAt(i1);
            } else {
                break;
            }
        }
        TEMPLATES = templates;
        LINE_SEPARATOR = (new byte[]{13, 10});
    }

    public LogRecordCodec() {
    }

    public static void writeRecord(LogRecord record, OutputStream stream) throws IOException {
        stream.write(AuditRecordCodec.format2(record).getBytes(StandardCharsets.UTF_8));
        stream.write(LINE_SEPARATOR);
    }

    public static void writeHeader(OutputStream stream) throws IOException {
        stream.write(TEMPLATES[1].getBytes(StandardCharsets.UTF_8));
        stream.write(LINE_SEPARATOR);
        stream.write(String.format(TEMPLATES[2], new Date()).getBytes(StandardCharsets.UTF_8));
        stream.write(LINE_SEPARATOR);
        stream.write(TEMPLATES[0].getBytes(StandardCharsets.UTF_8));
        stream.write(LINE_SEPARATOR);
    }

    public static LogRecord readRecord(InputStream stream) throws IOException {
        try {
            // skips lines that are not valid or cannot be parsed
            while (true) {
                String line = readLine(stream).trim();
                if (isValidLine(line)) {
                    LogRecord record = parseRecord(line);
                    if (record != null) {
                        return record;
                    }
                }
            }
        } catch (Exception e) {
            throw IoUtils.asIOException(e);
        }
    }

    public static List<LogRecord> readRecords(File file, int i) throws IOException {
        byte record[] = FileTailReader.readTail(file.getAbsolutePath(), i, LINE_SEPARATOR);
        List<LogRecord> records = new ArrayList<LogRecord>(i);
        ByteArrayInputStream stream = new ByteArrayInputStream(record);
        while (true) {
            try {
                records.add(readRecord(stream));
            } catch (EOFException e) {
                return records;
            } catch (IOException e) {
                // an unreadable record is skipped
            }
        }
    }

    private static String readLine(InputStream stream) throws IOException {
        byte[] buffer = null;
        try {
            buffer = IoUtils.readUntil(stream, LINE_SEPARATOR, false);
            if (buffer == null) {
                throw new EOFException();
            }
        } catch (IOException e) {
            throw e;
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    private static boolean isValidLine(String line) {
        return line.length() > 0 && !line.startsWith(IGNORED_PREFIX);
    }

    private static LogRecord parseRecord(String line) {
        LogRecord record = null;
        try {
            record = AuditRecordCodec.parse3(line);
        } catch (Exception exception) {
        }

        return record;
    }

    @Override
    public void write(LogRecord element, OutputStream output) throws IOException {
        writeRecord(element, output);
    }

    @Override
    public LogRecord read(InputStream input) throws IOException {
        return readRecord(input);
    }

    public static void setContext(String context) {
        LogRecordCodec.context = context;
    }

    public static String getContext() {
        return context;
    }
}
