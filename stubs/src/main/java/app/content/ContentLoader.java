/*
 * Stand-in for the outside viewer plug-in API that the 002 viewer panels implement and call; no
 * registry serves it. Written from its callers.
 */
package app.content;

import java.io.IOException;

public interface ContentLoader {

    void load(String contentType, ContentSource source) throws IOException;
}
