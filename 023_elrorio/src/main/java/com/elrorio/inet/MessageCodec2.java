package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes and decodes messages exchanged over a connection.
 *
 */
public interface MessageCodec2 {

    /**
     * Get the name of the codec being used.
     *
     * @return The name of the codec
     */
    public String getName();

    /**
     * Get the list of event classes which this codec handles.
     *
     * @return A list of event classes
     */
    public Class[] getHandledClasses();

    /**
     * Decode a message from the specified input stream.
     *
     * @param connection The connection on which the message is
     *   being received.
     * @param streamPosition The stream position of the message.
     * @param ensRequested Flag passed along with the message.
     * @param inputStream Stream from which to read the data
     *   that is the event.
     *
     * @return The PositionedEvent for the incoming data.
     *
     * @exception IOException I/O problem reading the data.
     */
    public PositionedEvent readMessage(Session connection, long streamPosition,
            boolean ensRequested, InputStream inputStream) throws IOException;

    /**
     * Encode a message to the specified output stream.
     *
     * @param event The event that needs to be written.
     * @param outputStream The stream to which the data is to
     *   be written.
     *
     * @exception IOException I/O trouble writing the event data.
     */
    public void writeMessage(PositionedEvent event, OutputStream outputStream) throws IOException;

}
