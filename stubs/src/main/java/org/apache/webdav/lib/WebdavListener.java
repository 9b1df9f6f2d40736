/*
 * Stand-in for the WebDAV client library org.apache.webdav.lib (Jakarta Slide's webdavlib in the patched form
 * that the WebDAV file transfer was built with: progress listeners, ranged GET and PUT, interrupt), which no
 * package registry serves: a small working replacement over commons-httpclient 3.1 with only the members
 * that the project calls.
 */
package org.apache.webdav.lib;

import java.util.EventListener;

/**
 * Told of the progress of the transfers a {@link WebdavResource} runs.
 */
public interface WebdavListener extends EventListener {

    void progress(WebdavProgressEvent event);
}
