/*
 * Reads and writes log records as UTF-8 text lines ending in CR LF, and LogRecordFormat handles
 * the layout of each line. Reading skips blank lines and lines starting with #. readFile parses
 * the tail of a file and drops lines that fail to parse. The DataCodec methods only call the
 * static ones.
 */
package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.util.FileTailReader;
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

	/**
	 * The bytes 13 and 10 are CR LF, which end each written record and are also the delimiter
	 * searched for by readRecord and by FileTailReader in readFile.
	 */
	private static final byte[] LINE_SEPARATOR = {13, 10};
	private static final String COMMENT_PREFIX = "#";

	public static void writeRecord(LogRecord logRecord, OutputStream outputStream) throws IOException {
        String formattedRecord = LogRecordFormat.format2(logRecord);
        outputStream.write(formattedRecord.getBytes(StandardCharsets.UTF_8));
        outputStream.write(LINE_SEPARATOR);
    }

    public static LogRecord readRecord(InputStream inputStream) throws IOException {
        try {
            String dataLine = readDataLine(inputStream);
			return LogRecordFormat.parse2(dataLine);
        } catch (Exception e) {
            // Parse errors of any type reach the caller as an IOException through
            // StreamUtils.toIOException.
            throw StreamUtils.toIOException(e);
        }
    }

    /**
     * largePageSize goes to FileTailReader.readTail and also presizes the list. An IOException
     * skips only that line, while an EOFException ends the loop.
     */
    public static List<LogRecord> readFile(Path file, int largePageSize) throws IOException {
        byte[] bytes = FileTailReader.readTail(file.toString(), largePageSize, LINE_SEPARATOR);
        List<LogRecord> logRecords = new ArrayList<>(largePageSize);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        while (true) {
            try {
                LogRecord logRecord = readRecord(inputStream);
                logRecords.add(logRecord);
            } catch (EOFException e) {
                break;
            } catch (IOException ignored) {
            }
        }
        return logRecords;
    }

    private static String readDataLine(InputStream inputStream) throws IOException {
    	while (true) {
    		// Lines are trimmed before the check, so indented comments and lines holding only
    		// whitespace are skipped too.
    		String line = readRawLine(inputStream).trim();
    		if (isDataLine(line)) {
    			return line;
			}
		}
    }

    private static String readRawLine(InputStream inputStream) throws IOException {
        byte[] line = StreamUtils.readUntilDelimiter(inputStream, LINE_SEPARATOR, false);
        // Null means no bytes remain, and the EOFException thrown here is what lets the loop in
        // readFile stop.
        if (line == null) {
            throw new EOFException();
        }
        return new String(line, StandardCharsets.UTF_8);
    }

	private static boolean isDataLine(String line) {
		return line.length() > 0 && !line.startsWith(COMMENT_PREFIX);
	}

	@Override
	public void write(LogRecord data, OutputStream output) throws IOException {
		writeRecord(data, output);
	}

	@Override
	public LogRecord read(InputStream input) throws IOException {
		return readRecord(input);
	}
}
