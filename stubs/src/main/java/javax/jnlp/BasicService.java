/*
 * Stand-in for the Java Web Start (JNLP) API's BasicService, which the desktop client's applet hosts
 * (004 BrowserHandler, 031 FtpApplet) look up to open pages and find their code base. The JDK no
 * longer ships it and no package registry serves it. Only the members the callers use.
 */
package javax.jnlp;

import java.net.URL;

public interface BasicService {
    URL getCodeBase();

    boolean showDocument(URL url);
}
