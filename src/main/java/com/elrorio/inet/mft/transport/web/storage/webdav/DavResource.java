package com.elrorio.inet.mft.transport.web.storage.webdav;

import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ResourceTypeProperty;
import com.elrorio.util.Parameters;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Information about a dav resource.
 */
public class DavResource {

    private final URI href;
    private final String path;
    private final boolean collection;
    private final Map<String, DavProperty<?>> properties;

    public static DavResource collection(URI href, String path) {
        String pattern = "/";
        if (!href.toString().endsWith(pattern)) {
            href = URI.create(href.toString() + pattern);
        }
        return new DavResource(href.normalize(), path, true);
    }

    public static DavResource nonCollection(URI href, String path) {
        return new DavResource(href.normalize(), path, false);
    }

    private DavResource(URI href, String path, boolean collection) {
        Parameters.assertNotNull(href);
        this.href = href;
        this.path = path;
        this.collection = collection;
        properties = new HashMap<String, DavProperty<?>>();
        setProperty(new ResourceTypeProperty(collection));
    }

    /**
     * @return fully-qualified resource URI
     */
    public URI getHref() {
        return href;
    }

    /**
     * @return resource path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return true if the resource is a collection, false otherwise
     */
    public boolean isCollection() {
        return collection;
    }

    /**
     * @return resource property, or null if one is not defined
     */
    public DavProperty<?> getProperty(String propertyName) {
        return properties.get(propertyName);
    }

    /**
     * Sets resource property. If one has been set previously, it will be overwritten.
     * @param property property to set
     */
    public void setProperty(DavProperty property) {
        properties.put(property.getName(), property);
    }

    /**
     * Returns iterator over resource properties.
     */
    public Iterator<DavProperty<?>> properties() {
        return properties.values().iterator();
    }
}
