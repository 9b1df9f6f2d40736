/*
 * Stand-in for the outside viewer plug-in API that the 002 viewer panels implement and call; no
 * registry serves it. Written from its callers.
 */
package viewer.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ContentSource {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
