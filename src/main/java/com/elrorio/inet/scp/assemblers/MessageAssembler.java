package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Defines a PDU assembler for one SCP message type.
 */
public abstract class MessageAssembler {

    // Constants -------------------------------------------------------------------

    /**
     * Message elements separator.
     */
    protected static final String SP = " ";

    /**
     * Encoding.
     */
    protected static final String ENCODING = "UTF-8";

    /**
     * End of line symbol.
     */
    protected static final char EOL = '\n';


    // operations

    /**
     * Returns message type code (command).
     *
     * @return command byte
     */
    public abstract byte getMessageCode();

    /**
     * Returns <code>Message</code> implementation supported by this message assembler.
     *
     * @return <code>Message</code> implementation.
     */
    public abstract Class getMessageClass();

    /**
     * Returns message, restored from given stream.
     *
     * @param is <code>InputStream</code>
     *
     * @return <code>Message</code>
     *
     * @throws java.io.IOException if some I/O related errors occur.
     */
    public abstract Message restoreMessage(InputStream is) throws IOException;

    /**
     * Saves message to the given stream.
     *
     * @param m  <code>Message</code>
     * @param os <code>OutputStream</code>
     *
     * @throws java.io.IOException if some I/O related errors occur.
     */
    public abstract void storeMessage(Message m, OutputStream os) throws IOException;

    /**
     * Returns extra message data from the given stream.
     *
     * @param is <code>InputStream</code>
     *
     * @return <code>String</code> instance.
     *
     * @throws IOException if some I/O related errors occur.
     */
    protected String readMessageLine(InputStream is) throws IOException {
        // Bytes are collected first and decoded once, so a multi-byte UTF-8 character is never
        // split. Comparing single bytes with '\n' works because UTF-8 never uses 0x0A inside a
        // multi-byte sequence.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        // Stops at EOL or at end of stream. EOL is consumed but not returned, and reaching the end
        // without EOL returns whatever was read, possibly "".
        while ((c = is.read()) > -1 && c != EOL) {
            bos.write(c);
        }
        return new String(bos.toByteArray(), ENCODING);
    }

    /**
     * Checks if the given message is supported by this <code>MessageAssembler</code>.
     *
     * @param m <code>Message</code> to check.
     */
    protected void assertSupported(Message m) {
        // Requires the exact runtime class, so an instance of a subclass does not match.
        Assert.areEqual(m.getClass(), getMessageClass(), "bad message");
    }
}
