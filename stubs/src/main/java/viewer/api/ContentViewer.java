/*
 * Stand-in for the outside viewer plug-in API that the 002 viewer panels implement and call; no
 * registry serves it. Written from its callers.
 */
package viewer.api;

import java.io.IOException;

public interface ContentViewer {

    void load(String contentType, ContentSource source) throws IOException;
}
