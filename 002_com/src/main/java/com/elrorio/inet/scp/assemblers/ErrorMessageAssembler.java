/*
 * Converts error messages to and from a byte frame made of the code byte 1, the UTF-8 text and a
 * newline. storeMessage checks the class with assertSupported and writes the frame in one call.
 * restoreMessage builds the message from the bytes that readMessageLine collects up to the
 * newline.
 */
package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.ErrorMessage;
import com.elrorio.inet.scp.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ErrorMessageAssembler extends MessageAssembler {

    // Constants -------------------------------------------------------------------

    /**
     * Message type code (command).
     */
    private static final byte CODE = 1;


    // MessageAssembler Implementation ---------------------------------------------

    public byte getMessageCode() {
        return CODE;
    }

    /**
     * Filled on the first call to getMessageClass and then reused by every instance.
     */
    static Class messageClass;

    public Class getMessageClass() {
        return messageClass == null
            ? (messageClass = classForName("com.elrorio.inet.scp.messages.ErrorMessage"))
            : messageClass;
    }

    public Message restoreMessage(InputStream is) throws IOException {
        String msg = readMessageLine(is);
        return new ErrorMessage(msg);
    }

    public void storeMessage(Message m, OutputStream os) throws IOException {
        assertSupported(m);
        byte[] msg = ((ErrorMessage)m).getMessage().getBytes(ENCODING);
        // Adds one byte for the code and one for the newline: "ab" gives {1, 'a', 'b', '\n'}, four
        // bytes.
        byte[] ba = new byte[msg.length + 2];
        ba[0] = CODE;
        System.arraycopy(msg, 0, ba, 1, msg.length);
        ba[ba.length - 1] = EOL;
        os.write(ba);
    }


    // helper methods

    static Class classForName(String name) throws NoClassDefFoundError {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // Wraps the checked lookup failure in an unchecked error that keeps it as the cause,
            // so getMessageClass declares nothing.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
