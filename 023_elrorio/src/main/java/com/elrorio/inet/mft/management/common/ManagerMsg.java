package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.NamedEvent;

/**
 * Base class for all Manager messages.
 */
public abstract class ManagerMsg extends NamedEvent {

    /**
     * The maximum number of raw data bytes shown in a parameters string.
     */
    protected static final int MAX_RAW_DATA_SIZE = 100;

    /**
     * The id of this particular message.
     */
    protected final long id;

    public static boolean loggingEnabled;

    /**
     * Fires a GetIdRequest over the specified connection and returns the resulting id.
     */
    public static long getId(Session connection) {
        return new GetIdRequest(connection).fire().getId();
    }

    /**
     * Limits the size to MAX_RAW_DATA_SIZE.
     *
     * @param size the size in bytes.
     * @return the specified size or MAX_RAW_DATA_SIZE, whichever is smaller.
     */
    protected static int adjustSize(int size) {
        return size < MAX_RAW_DATA_SIZE ? size : MAX_RAW_DATA_SIZE;
    }

    /**
     * Protected constructor.
     *
     * @param connection the connection this message goes over.
     * @param id         the message id.
     */
    protected ManagerMsg(Session connection, long id) {
        super(connection);
        this.id = id;
    }

    /**
     * Returns the id of this message.
     */
    public long getId() {
        return id;
    }

    /**
     * Sends this message to its EventContext.
     */
    public void send() {
        new HandledEvent(getEventContext(), this).dispatch();
    }

}
