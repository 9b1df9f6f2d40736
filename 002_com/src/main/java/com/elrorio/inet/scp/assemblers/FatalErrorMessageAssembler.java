/*
 * Frames fatal error messages the same way as plain errors, but with code byte 2: the code, the
 * UTF-8 message text, then a newline. Reading rebuilds the message from the text that
 * readMessageLine returns. Writing first checks the exact class through assertSupported.
 */
package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FatalErrorMessageAssembler extends MessageAssembler {

    // Constants -------------------------------------------------------------------

    /**
     * Message type code (command).
     */
    private static final byte CODE = 2;


    // MessageAssembler Implementation ---------------------------------------------

    public byte getMessageCode() {
        return CODE;
    }

    /**
     * Stays null until getMessageClass first resolves the class, then serves every later call.
     */
    static Class messageClass;

    public Class getMessageClass() {
        return messageClass == null
            ? (messageClass = classForName("com.elrorio.inet.scp.messages.FatalErrorMessage"))
            : messageClass;
    }

    public Message restoreMessage(InputStream is) throws IOException {
        String msg = readMessageLine(is);
        return new FatalErrorMessage(msg);
    }

    public void storeMessage(Message m, OutputStream os) throws IOException {
        assertSupported(m);
        // Reads the message field directly and encodes it as UTF-8 before the frame is sized.
        byte[] msg = ((FatalErrorMessage)m).message.getBytes(ENCODING);
        // For "x" the array is {2, 'x', '\n'}, three bytes, with the text copied in at offset 1.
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
            // Turns the checked lookup exception into an unchecked error, so callers need no
            // throws clause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
}
