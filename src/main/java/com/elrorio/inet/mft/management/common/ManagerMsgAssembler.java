/*
 * Converts one message class to and from its packet body. MessageChannel finds an assembler in the
 * session options by message class when writing and by the Integer type byte when reading. The
 * channel writes the type and id itself and leaves only the remaining bytes to store and restore.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Management interface message assembler.
 */
public interface ManagerMsgAssembler {

    //------------------------------------------------------------------------------------------------------------------
    // Properties
    //------------------------------------------------------------------------------------------------------------------

    int getMessageType();

    Class getMessageClass();

    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    void store(ManagerMsg msg, OutputStream out) throws IOException;

    /**
     * Receives the id the channel has already read and a stream positioned just after it.
     */
    ManagerMsg restore(Session session, long messageID, InputStream in) throws IOException;
}
