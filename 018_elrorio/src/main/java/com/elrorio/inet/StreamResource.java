package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The StreamResource interface provides stream access to a resource.
*/

public interface StreamResource {
    /** Returns a string indicating the name of this stream. */
    String getName() ;

    /** Returns an integer indicating the port of this stream. */
    int getPort() ;

    /** Returns a string indicating the host name of this stream. */
    String getHost() ;

    /** Returns an integer representing the status of the last stream
    operation.
    */
    int getStatus() ;

    /** Returns the length of the stream in bytes. */
    long getLength() throws IOException;

    /** Sets the length of this resource.*/
    void setLength(long l) throws IOException;

    /** Returns an InputStream for getting the stream contents of
    this object.
    */
    InputStream getInputStream() throws IOException;

    /** Returns an OutputStream for putting the stream contents of
    this object.
    */
    OutputStream getOutputStream() throws IOException;

    /** Closes the stream. */
    void close() ;

    /** Returns true only if the StreamResource exists.*/
    boolean exists() ;
}
