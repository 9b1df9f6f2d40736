/*
 * Base of the management interface messages: each one carries an id and a session, and send hands
 * the message to the session through a SendMessageRequest. Subclasses supply the name, the
 * parameter text and the handler dispatch. getId(session) and the creation of outgoing messages
 * both obtain ids the same way, from a GetIdRequest.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;

/**
 * Management interface standard message.
 */
public abstract class ManagerMsg extends Message {

    //------------------------------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------------------------------

    protected static final int MAX_RAW_DATA_SIZE = 100;

    //------------------------------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------------------------------

    protected final long id;

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    public static long getId(Session session) {
        return new GetIdRequest(session).fire().getId();
    }

    //------------------------------------------
    // Initialization
    //------------------------------------------

    protected static int adjustSize(int rawDataSize) {
        // Caps the number of bytes shown in text output: 40 stays 40, and 250 becomes 100.
        return rawDataSize < MAX_RAW_DATA_SIZE ? rawDataSize : MAX_RAW_DATA_SIZE;
    }

    /**
     * Messages restored from the wire pass the id read from the packet; outgoing ones pass a
     * freshly obtained id.
     */
    protected ManagerMsg(Session session, long id) {
        super(session);

        // MessageChannel writes this id on the wire as a 32-bit unsigned value.
        this.id = id;
    }

    //------------------------------------------
    // Accessors
    //------------------------------------------

    public long getId() {
        return id;
    }

    //------------------------------------------
    // Operational
    //------------------------------------------

    /**
     * A failed send throws the HandleException, so the caller learns the message is lost.
     */
    public void send() {
        new SendMessageRequest(getSession(), this).fire();
    }
}
