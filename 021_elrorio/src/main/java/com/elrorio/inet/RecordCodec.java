package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.records.MessageCodec;
import com.elrorio.inet.records.Record;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for <code>NamedPairMessage</code> records.
 * <p/>
 * <p>A record is written as the codec name followed by its two values.
 */
public final class RecordCodec implements MessageCodec {
    private static final String[] strings =
            new String[]{
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
                    decodeString(toXorChars("")),
            };

    public String getCodecName() {
        return strings[0];
    }

    public Class getRecordClass() {
        return NamedPairMessage.class;
    }

    public String getMarker() {
        return strings[2];
    }

    public boolean isBinary() {
        return true;
    }

    public void writeRecord(Record message, OutputStream output)
            throws IOException {
        NamedPairMessage namedPairMessage = (NamedPairMessage) message;
        StringIo.writeToken(getCodecName(), strings[1], false, false, output);
        StringIo.writeToken(namedPairMessage.getFirstValue(), strings[1], true, true, output);
        StringIo.writeToken(namedPairMessage.getSecondValue(), strings[1], true, true, output);
    }

    public Record readRecord(Session connection, InputStream input)
            throws IOException {
        String marker = StringIo.readToken(input, false, strings[1]) + ' '
                + StringIo.readToken(input, false, strings[1]);
        if (!marker.equalsIgnoreCase(getCodecName()))
            return null;
        String firstValue = StringIo.readValue(input, strings[1]);
        String secondValue = StringIo.readValue(input, strings[1]);
        return new NamedPairMessage(connection, firstValue, secondValue);
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'k';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? '-'
                    : (i % 5 == 1) ? '6'
                    : (i % 5 == 2) ? 'D'
                    : (i % 5 == 3) ? '\n'
                    : 107;
        }
        return new String(chars).intern();
    }
}
