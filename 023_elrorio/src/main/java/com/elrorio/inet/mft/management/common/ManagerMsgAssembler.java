package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts a Manager message of one type to and from a byte stream.
 */

public interface ManagerMsgAssembler {

    /**
     * Returns the type of message this assembles.
     */
    public int getMessageType();

    /**
     * Returns the class this assembles and disassembles.
     */
    public Class getMessageClass();

    /**
     * Stores the message data into a byte stream.
     *
     * @param msg the message to store.
     * @param out the stream to store to.
     * @throws IOException if the stream couldn't be written to.
     */
    public void store(ManagerMsg msg, OutputStream out) throws IOException;

    /**
     * Assembles a message from the specified Connection and InputStream data.
     *
     * @param connection the connection this message came from.
     * @param id         the message id.
     * @param in         the input stream data used to generate the message.
     * @throws IOException if the stream couldn't be read from.
     */
    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException;

}
