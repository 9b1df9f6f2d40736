package com.elrorio.inet;

import com.elrorio.inet.messaging.Codec2;
import com.elrorio.inet.messaging.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation of {@link Codec2} which serialize {@link DatedEvent2}
 */
public final class TimestampedMessageCodec implements Codec2 {

    private static final String[] messages;

    static {
        String[] m = new String[5];

        String encoded = "";
        m[0] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[1] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[2] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[3] = xorDecode(prepareChars(encoded));

        encoded = "";
        m[4] = xorDecode(prepareChars(encoded));

        messages = m;
    }

    /**
     * Returns the type name which identifies this message when it is read
     * from a stream.
     *
     * @return the message type name
     */
    public String getTypeName() {
        return messages[0];
    }

    /**
     * This method returns the message class which is serialized.
     *
     * @return the message class {@link DatedEvent2}
     */
    public Class getMessageClass() {
        return DatedEvent2.class;
    }

    /**
     * Returns the header name of this codec.
     *
     * @return the header name string object
     */
    public String getHeaderName() {
        return messages[4];
    }

    /**
     * Return default status for this codec
     *
     * @return default true (enabled) status
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Writes "dated" event info to stream
     *
     * @param aCommand The command to serialize
     * @param stream   stream to write serialized data to
     * @throws IOException if IO error occurs
     */
    public void write(final Command aCommand, final OutputStream stream) throws IOException {
        DatedEvent2 evt = (DatedEvent2) aCommand;

        TextFields.writeField(getTypeName(), messages[1], false, false, stream);

        TextFields.writeField(evt.getFormattedTimestamp(), messages[1], false, true, stream);

        TextFields.writeField(evt.getDescription(), messages[1], false, true, stream);
    }

    /**
     * Reads "dated" event from stream
     *
     * @param session     event session
     * @param inputStream serialized command data inputStream
     * @return the event read, or null if the stream holds another type
     * @throws IOException if IO error occurs
     */
    public Command read(final Session session, final InputStream inputStream) throws IOException {
        String header = TextFields.readField(inputStream, false, messages[1]);

        if (header.equalsIgnoreCase(getTypeName())) {
            String stampData = TextFields.readField(inputStream, false, messages[1]);
            Date stamp = parseDate(stampData);
            String data = TextFields.readField(inputStream, true, messages[1]);
            return new DatedEvent2(session, stamp, data);
        }
        return null;
    }

    /**
     * parse date string and return corresponding {@link Date}
     *
     * @param stampData date as string
     * @return {@link Date} object, or null if it can't be parsed
     * @throws IOException if IO error occurs
     */
    private Date parseDate(final String stampData) throws IOException {
        Date stamp = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(messages[3]);
            stamp = sdf.parse(stampData);
        } catch (ParseException e) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(messages[2]);
                stamp = sdf.parse(stampData);
            } catch (ParseException ex) {
                // do nothing
            }
        }

        return stamp;
    }

    /**
     * @param value input string
     * @return characters of the string, the first one masked when there are fewer than two
     */
    private static char[] prepareChars(final String value) {
        char[] src = value.toCharArray();
        if (src.length < 2)
            src[0] ^= 0xf;
        return src;
    }

    /**
     * decode characters using xor method
     *
     * @param value xored chars
     * @return original string
     */
    private static String xorDecode(final char[] value) {
        for (int i = 0, n = value.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 15;
                    break;
            }
            value[i] = (char) (value[i] ^ mask);
        }
        return new String(value).intern();
    }

}
