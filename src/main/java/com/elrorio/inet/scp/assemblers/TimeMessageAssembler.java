/*
 * Converts time messages between millisecond values and a text line of four space-separated
 * numbers in seconds: modification time, 0, access time, 0. storeMessage divides each time by 1000
 * and restoreMessage multiplies by 1000, so any sub-second part is lost in a round trip.
 */
package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TimeMessageAssembler extends MessageAssembler {

    // Constants -------------------------------------------------------------------

    /**
     * Message type code (command).
     */
    private static final byte CODE = 84;

    /**
     * Seconds to milliseconds factor.
     */
    private static final int TIME_FACTOR = 1000;


    // MessageAssembler Implementation ---------------------------------------------

    public byte getMessageCode() {
        return CODE;
    }

    static Class messageClass;

    public Class getMessageClass() {
        return messageClass == null
            ? (messageClass = classForName("com.elrorio.inet.scp.messages.TimeMessage"))
            : messageClass;
    }

    public Message restoreMessage(InputStream is) throws IOException {
        String str = readMessageLine(is);
        String[] elements = StringTools.split(str, SP, false);
        // Fields 1 and 3 are ignored: "12 0 34 0" gives 12000 and 34000. A non-numeric field
        // throws NumberFormatException, and fewer than three fields make the index throw.
        return new TimeMessage(Long.parseLong(elements[0]) * TIME_FACTOR, Long.parseLong(elements[2]) * TIME_FACTOR);
    }

    public void storeMessage(Message m, OutputStream os) throws IOException {
        assertSupported(m);
        StringBuffer buf = new StringBuffer();
        buf.append((char)CODE);
        // Integer division truncates toward zero, so 12999 ms is written as 12.
        buf.append(((TimeMessage)m).getModificationTime() / TIME_FACTOR);
        buf.append(SP);
        buf.append(0);
        buf.append(SP);
        buf.append(((TimeMessage)m).getAccessTime() / TIME_FACTOR);
        buf.append(SP);
        buf.append(0);
        // For 12000 ms and 34000 ms the line is the code byte, "12 0 34 0", then a newline,
        // encoded as UTF-8.
        buf.append(EOL);
        os.write(buf.toString().getBytes(ENCODING));
    }


    // helper methods

    static Class classForName(String name) throws NoClassDefFoundError {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Wraps the checked lookup exception and keeps it as the cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
