/*
 * Wraps a packet whose type byte has no registered assembler, so the channel can still return a
 * message for it. It keeps the type and a private copy of the body bytes. Its name is the type
 * number, and its text form shows at most the first 100 bytes in hex. Handlers that implement the
 * nested interface receive it through accept.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Not recognized management interface message.
 */
public class ManagerMsgUnknown extends ManagerMsg {

    //------------------------------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------------------------------

    private final int type;
    private final byte[] data;

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    public ManagerMsgUnknown(Session session, long id, int type, byte[] data, int offset, int size) {
        super(session, id);

        this.type = type;
        // Copies exactly size bytes starting at offset, so later reuse of the channel's incoming
        // buffer does not change this message. A negative size or a range beyond the source array
        // throws at this point.
        this.data = new byte[size];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    //------------------------------------------
    // Accessors
    //------------------------------------------

    public int getType() {
        return type;
    }

    public byte[] getData() {
        // Returns the internal array itself, not a copy.
        return data;
    }

    public String getName() {
        // For example, a type byte of 7 is named "7".
        return Integer.toString(type);
    }

    public String getParametersString() {
        // A 300-byte body prints only its first 100 bytes, because of adjustSize.
        return new StringBuffer()
        	.append(" id=").append(id)
        	.append("; data=").append(HexFormat.formatData(data, 0, adjustSize(data.length)))
        .toString();
    }

    //------------------------------------------
    // Operational
    //------------------------------------------

    protected void accept(final EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    //------------------------------------------------------------------------------------------------------------------
    // Nested Types
    //------------------------------------------------------------------------------------------------------------------

    public interface Handler extends EventHandler {

        //--------------------------------------------------------------------------------------------------------------
        // Methods
        //--------------------------------------------------------------------------------------------------------------

        void handle(ManagerMsgUnknown msg);
    }
}
