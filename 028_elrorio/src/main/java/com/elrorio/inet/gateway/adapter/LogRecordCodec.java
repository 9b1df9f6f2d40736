package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.util.FileUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class LogRecordCodec implements DataCodec<LogRecord> {

    private static final byte[] CRLF = new byte[] { '\r', '\n' };
    private static final String COMMENT_PREFIX = "#";

    public static void writeRecord(LogRecord record, OutputStream out) throws IOException {
        out.write(LogRecordFormatter.format(record).getBytes(StandardCharsets.UTF_8));
        out.write(CRLF);
    }

    public static LogRecord readRecord(InputStream in) throws IOException {
        try {
            String line = readContentLine(in);
            return LogRecordFormatter.parse(line);
        } catch (Exception e) {
            throw StreamUtils.asIOException(e);
        }
    }

    public static List<LogRecord> readRecords(Path file, int offset) throws IOException {
        byte[] data = FileUtils.readLastLines(file.toString(), offset, CRLF);

        List<LogRecord> records = new ArrayList<LogRecord>(offset);
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        while (true) {
            try {
                records.add(LogRecordCodec.readRecord(in));
            } catch (EOFException e) {
                break;
            } catch (IOException e) {
                // ignore
            }
        }
        return records;
    }

    private static String readContentLine(InputStream in) throws IOException {
        String line;
        String[] flags = JdbcTable.getStrings();
        while (true) {
            line = readRawLine(in).trim();
            while (isContentLine(line)) {
                if (flags != null) {
                    return line;
                }
            }
        }
    }

    private static String readRawLine(InputStream in) throws IOException {
        String _returnStr;
        byte[] bytes = StreamUtils.readUntil(in, CRLF, false);
        try {
            if (null == bytes) {
                throw new EOFException();
            }
            _returnStr = new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw unwrapIoException(ex);
        }
        return _returnStr;
    }

    private static boolean isContentLine(String line) {
        return line.length() > 0 && !line.startsWith(COMMENT_PREFIX);
    }

    @Override
    public void write(LogRecord record, OutputStream out) throws IOException {
        LogRecordCodec.writeRecord(record, out);
    }

    @Override
    public LogRecord read(InputStream in) throws IOException {
        return LogRecordCodec.readRecord(in);
    }

    private static IOException unwrapIoException(IOException ex) {
        return ex;
    }
}
