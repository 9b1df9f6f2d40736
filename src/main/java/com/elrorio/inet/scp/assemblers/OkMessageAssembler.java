/*
 * Handles the acknowledgement message, whose whole frame is the single code byte 0 with no
 * newline. storeMessage writes that byte after the class check. restoreMessage reads nothing more
 * and returns one shared OkMessage.
 */
package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OkMessageAssembler extends MessageAssembler {

    // Constants -------------------------------------------------------------------

    /**
     * Message type code (command).
     */
    private static final byte CODE = 0;

    /**
     * Message instance.
     */
    private static final OkMessage MESSAGE = new OkMessage();


    // MessageAssembler Implementation ---------------------------------------------

    public byte getMessageCode() {
        return CODE;
    }

    /**
     * Resolved lazily by getMessageClass and kept for every later call.
     */
    static Class messageClass;

    public Class getMessageClass() {
        return messageClass == null
            ? (messageClass = classForName("com.elrorio.inet.scp.messages.OkMessage"))
            : messageClass;
    }

    /**
     * Consumes no bytes, so the stream is left at the start of the next frame, and no IOException
     * is declared.
     */
    public Message restoreMessage(InputStream is) {
        return MESSAGE;
    }

    public void storeMessage(Message m, OutputStream os) throws IOException {
        assertSupported(m);
        // write(int) sends only the low eight bits, here the single byte 0.
        os.write(CODE);
    }


    // helper methods

    static Class classForName(String name) throws NoClassDefFoundError {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
