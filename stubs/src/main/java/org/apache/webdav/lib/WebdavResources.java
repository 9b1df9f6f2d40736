/*
 * Stand-in for the WebDAV client library org.apache.webdav.lib (Jakarta Slide's webdavlib in the patched form
 * that the WebDAV file transfer was built with), which no package registry serves: see WebdavListener.
 */
package org.apache.webdav.lib;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The child resources of a collection, by name (see {@link WebdavResource#getName()}).
 */
public class WebdavResources {

    private final Map<String, WebdavResource> resources = new LinkedHashMap<String, WebdavResource>();

    public WebdavResources() {
    }

    public void addResource(WebdavResource resource) {
        resources.put(resource.getName(), resource);
    }

    /**
     * @param name the resource's path from the server root; leading and trailing slashes do not count
     * @return the resource, or null when there is none of that name
     */
    public WebdavResource getResource(String name) {
        return resources.get(WebdavResource.trimSlashes(name));
    }
}
