package com.elrorio.inet.mft.transport.web.storage.webdav;

import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ResourceTypeProperty;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DavResource {

    public final URI path;
    public final boolean collection;

    private final Map<String, DavProperty<?>> properties;

    public static DavResource collection(URI path) {
        if (!path.toString().endsWith("/"))
            path = URI.create(path.toString() + "/");
        return new DavResource(path, true);
    }

    public static DavResource nonCollection(URI path) {
        return new DavResource(path, false);
    }

    private DavResource(URI path, boolean collection) {
        this.path = path.normalize();
        this.collection = collection;
        this.properties = new HashMap<>();

        setProperty(new ResourceTypeProperty(collection));
    }

    public DavProperty<?> getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(DavProperty<?> property) {
        properties.put(property.getName(), property);
    }

    public Iterator<DavProperty<?>> properties() {
        return this.properties.values().iterator();
    }
}
