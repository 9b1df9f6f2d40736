package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Codec for reading and writing text log records.
 *
 * @see LogRecord
 */
public class LogRecordCodec implements DataCodec<LogRecord> {

    private final byte[] lineEnding = {13, 10};
    private static final String outputFormat;
    private static final String dateFormat;
    private static final String separator = " ";
    private static final char separatorChar = ' ';
    private static final String emptyText = "";
    private static final String emptyMarker = "";
    private static final String charset;
    private static final String[] strings;

    static {
        dateFormat = fromXorChars(toXorChars(""));
        outputFormat = fromXorChars(toXorChars(""));
        charset = fromXorChars(toXorChars(""));
        strings = new String[]{
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))
        };
    }


    /**
     * Writes the specified log record to the specified output stream. Quotes and escapes output fields, if necessary.
     *
     * @param record A <code>LogRecord</code>.
     * @param output An <code>OutputStream</code>.
     * @throws IOException Thrown if an exception occurs.
     */
    public void write(LogRecord record, OutputStream output) throws IOException {
        output.write(String.format(outputFormat,
                new SimpleDateFormat(dateFormat).format(record.getDate()),
                escapeField(record.getClientIP()),
                record.clientPortSet() ? Integer.toString(record.getClientPort()) : emptyText,
                escapeField(record.getServerIP()),
                record.serverPortSet() ? Integer.toString(record.getServerPort()) : emptyText,
                escapeField(record.getUsername()),
                escapeField(record.getClientRequest()),
                escapeField(record.getClientMessage()),
                escapeField(record.getServerStatus()),
                escapeField(record.getServerMessage()),
                record.inboundBytesSet() ? Long.toString(record.getInboundBytes()) : emptyText,
                record.outboundBytesSet() ? Long.toString(record.getOutboundBytes()) : emptyText)
                .getBytes(charset));
    }


    /**
     * Reads a log record from the specified input stream. Ignores blank lines.
     *
     * @param input An <code>InputStream</code>.
     * @return A <code>LogRecord</code>.
     * @throws IOException Thrown if an error occurs.
     */
    public LogRecord read(InputStream input) throws IOException {
        try {
            String line = readNonBlankLine(input);
            return parseRecord(line);

        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private String escapeField(String field) {
        if (!StringTools.isValidString(field)) {
            return emptyText;
        }

        field = field.replaceAll(emptyText, emptyText);
        field = field.replaceAll(strings[2], separator);
        field = field.replaceAll("\r", separator);
        field = field.replaceAll("\n", separator);

        if (field.indexOf(separatorChar) == -1) {
            return field;
        }

        return String.format(strings[1], field);
    }

    private String readNonBlankLine(InputStream input) throws IOException {
        do {
            String line = readLine(input).trim();
            if (isNonEmptyLine(line)) {
                return line;
            }
        } while (true);
    }

    private LogRecord parseRecord(String line) throws Exception {
        String[] splitLine = StringTools.splitQuoted(line, separator, '"', '"', false);

        LogRecord record = new LogRecord();

        String dateText = String.format(strings[0], splitLine[0], splitLine[1]);
        Date date = new SimpleDateFormat(dateFormat).parse(dateText);
        record.setDate(date);

        if (!isEmptyField(splitLine[2])) {
            record.setClientIP(splitLine[2]);
        }

        if (!isEmptyField(splitLine[3])) {
            record.setClientPort(Integer.parseInt(splitLine[3]));
        }

        if (!isEmptyField(splitLine[4])) {
            record.setServerIP(splitLine[4]);
        }

        if (!isEmptyField(splitLine[5])) {
            record.setServerPort(Integer.parseInt(splitLine[5]));
        }

        if (!isEmptyField(splitLine[6])) {
            record.setUsername(splitLine[6]);
        }

        if (!isEmptyField(splitLine[7])) {
            record.setClientRequest(splitLine[7]);
        }

        if (!isEmptyField(splitLine[8])) {
            record.setClientMessage(splitLine[8]);
        }

        if (!isEmptyField(splitLine[9])) {
            record.setServerStatus(splitLine[9]);
        }

        if (!isEmptyField(splitLine[10])) {
            record.setServerMessage(splitLine[10]);
        }

        if (!isEmptyField(splitLine[11])) {
            record.setInboundBytes(Long.parseLong(splitLine[11]));
        }

        if (!isEmptyField(splitLine[12])) {
            record.setOutboundBytes(Long.parseLong(splitLine[12]));
        }

        return record;
    }

    private String readLine(InputStream input) throws IOException {
        byte[] bLine = IOTools.readSequence(input, lineEnding, false);
        if (bLine == null) {
            throw new EOFException();
        }
        return new String(bLine, charset);
    }

    private boolean isNonEmptyLine(String line) {
        return line.length() > 0 && !line.startsWith(emptyText);
    }

    private boolean isEmptyField(String fieldData) {
        return fieldData.equals(emptyMarker);
    }


    // Single-character strings get an extra XOR with a fixed value.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 19);
        }
        return chars;
    }

    // Decodes a string by XOR-ing each character with a key cycling over five values.
    private static String fromXorChars(char[] pacData) {
        for (int _i = 0, _len = pacData.length; _i < _len; _i++) {
            int key;
            switch (_i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 19;
                    break;
            }
            pacData[_i] = ((char) (pacData[_i] ^ key));
        }
        return new String(pacData).intern();
    }
}
