package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * A class that represents the SFTP message with an unknown content.
 */
public class SshFxpUnknown extends SshFxp {

    /**
     * The type of the message.
     */
    private final int type;

    /**
     * The data of the message.
     */
    private final byte[] data;

    /**
     * Creates a new message with the specified message type, ID and data.
     *
     * @param idMessage  the message ID.
     * @param type        the message type.
     * @param data        the message data.
     * @param off         the offset of the message data.
     * @param len         the length of the message data.
     * @param session the associated session.
     * @throws IndexOutOfBoundsException if either
     *                                   <code>off</code> or <code>length</code> is less than 0 or if
     *                                   <pre>off + len</pre> is greater than <code>data.length</code>.
     * @throws NullPointerException      if <code>data</code> is <code>null</code>.
     */
    public SshFxpUnknown(Session session, long idMessage, int type, byte[] data, int off, int len) {
        super(session, idMessage);
        this.type = type;
        // Copies the given range, so later changes to the caller's buffer do not reach this
        // message. A negative len fails here with NegativeArraySizeException; a range past the end
        // fails in arraycopy with IndexOutOfBoundsException.
        this.data = new byte[len];
        System.arraycopy(data, off, this.data, 0, this.data.length);
    }

    /**
     * Returns the message type.
     *
     * @return the message type.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the message data.
     *
     * @return the message data.
     */
    public byte[] getData() {
        // Returns the internal copy itself, so changes made by the caller change this message.
        return data;
    }

    public String getName() {
        // There is no symbolic name for an unknown type, so the number is used; type 200 gives
        // "200".
        return Integer.toString(type);
    }

    public String getParametersString() {
        // At most MAX_RAW_DATA_SIZE bytes are formatted: 300 data bytes show only the first 10.
        return new StringBuffer().append(" id=").append(id).append("; data=").append(HexFormat.formatData(data, 0, adjustSize(data.length))).toString();
    }

    /**
     * Every handler notified of this message must implement SshFxpUnknown.Handler, or the cast
     * fails with ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * The inner interface that must be implemented by classes that will
     * receive notification when an unknown message is received.
     */
    public interface Handler extends EventHandler {

        /**
         * Method called to handle an unknown message.
         *
         * @param message the message.
         */
        void handle(SshFxpUnknown message);
    }
}
