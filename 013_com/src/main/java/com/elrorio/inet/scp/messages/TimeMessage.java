/*
 * Carries the modification and access times in milliseconds; on the wire they travel as a line of
 * whole seconds.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimeMessage implements Message {

    public final long modificationDate;
    public final long accessTime;

    public TimeMessage(long modificationDate, long accessTime) {
        this.modificationDate = modificationDate;
        this.accessTime = accessTime;
    }

    @Override
    public String toString() {
        return "TimeMessage {" +
                "modificationDate=" + modificationDate +
                ", accessTime=" + accessTime +
                '}';
    }

    public static class Codec extends CodecBase {

        /**
         * Converts between the milliseconds held in the message and the seconds on the wire.
         */
        private static final int TIME_FACTOR = 1000;

        @Override
        public Message read(InputStream in) throws IOException {
            try {
                String data = readLine(in);
                String[] elements = StringTools.split(data, SPACE, false);
                // Only fields 0 and 2 are used, and the zero fields written after each time are
                // ignored; the line "12 0 34 0" yields 12000 ms and 34000 ms.
                long modificationDate = Long.parseLong(elements[0]) * TIME_FACTOR;
                long accessTime = Long.parseLong(elements[2]) * TIME_FACTOR;
                return new TimeMessage(modificationDate, accessTime);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        @Override
        public void write(Message value, OutputStream out) throws IOException {
            TimeMessage message = (TimeMessage) value;
            // Integer division drops the sub-second part: 12345 ms is written as 12 and reads back
            // as 12000, so a round trip loses up to 999 ms.
            String data = String.format("%d 0 %d 0", message.modificationDate / TIME_FACTOR, message.accessTime / TIME_FACTOR);
            byte[] bytes = StringTools.encode(data, CHARSET);
            out.write(bytes);
            out.write(EOL);
        }
    }
}
