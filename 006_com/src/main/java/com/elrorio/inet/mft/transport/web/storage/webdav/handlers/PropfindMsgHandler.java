package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.transport.web.storage.webdav.DavResource;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PropfindMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.BaseDavProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.CreationDateProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavResponseWriter;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DisplayNameProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.GetContentLengthProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.GetContentTypeProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.GetEntityTagProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.GetLastModifiedProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.LockDiscoveryProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.MultiStatusElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.PropStatElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ResourceTypeProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ResponseElement;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.DomTools;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.FileEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler {

    private static final String[] names;

    static {
        String[] decoded = new String[6];
        int[] mask = new int[]{30, 77, 43, 123, 60, 53, 61};
        int index = unpack("", 8, 16, mask, decoded, 0);
        unpack("", 21, 42, mask, decoded, index);
        names = decoded;
    }

    public PropfindMsgHandler(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent event) {
        ActiveSession session = event.getConnection();
        session.setAttribute(names[0], PropfindMsg.class);
        session.bind(PropfindMsg.class, this);
    }

    @Override
    public void handle(PropfindMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            UserSession userSession = getOperationContext(msg.getSession());
            VirtualFile file = userSession.resolveFile(getRelativePath(request));

            if (!file.canRead()) {
                throw new FileNotFoundException();
            }

            Depth depth = getDepth(request, Depth.Infinity);
            Set<String> propertyNames = getRequestedProperties(request);
            Collection<PropertyCollector> propertyCollectors =
                    propertyCollectors(propertyNames, userSession, request);
            Collection<DavResource> resources = resourceProperties(file, depth, propertyCollectors, userSession, request);
            renderPropfindResponse(resources, propertyNames, response);

        } catch (FileNotFoundException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (UnsupportedDepthException e) {
            sendUnsupportedDepthResponse(response);
        } catch (SecurityException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    private void renderPropfindResponse(Collection<DavResource> resources, Set<String> propertyNames, HttpServletResponse response) throws IOException {
        MultiStatusElement multiStatusElement = createResponseElement(resources, propertyNames);
        // 207 Multi-Status
        DavResponseWriter writer = new DavResponseWriter(207);
        writer.write(multiStatusElement, response);
    }

    private Collection<DavResource> resourceProperties(VirtualFile<?> file, Depth depth, Collection<PropertyCollector> collectors, UserSession userSession, HttpServletRequest request) throws Exception {
        Collection<DavResource> resources = new ArrayList<DavResource>();
        DavResource baseResource = asDavResource(file.getChildren(), collectors, request);

        if (Depth.Zero == depth) {
            resources.add(baseResource);
        }
        if (Depth.One == depth) {
            resources.add(baseResource);
            try (FileEntries entries = userSession.listEntries(file)) {
                for (FileEntry entry : entries) {
                    resources.add(asDavResource(entry, collectors, request));
                }
            }
        }
        if (Depth.Infinity == depth) {
            if (file.exists()) {
                throw new UnsupportedDepthException();
            }
            resources.add(baseResource);
        }
        return resources;
    }

    private Collection<PropertyCollector> propertyCollectors(Set<String> propertyNames, UserSession userSession, HttpServletRequest request) {
        PropertyCollector[] allCollectors = allPropertyCollectors(userSession, request);
        if (propertyNames.isEmpty()) {
            return Arrays.asList(allCollectors);
        }
        Collection<PropertyCollector> selectedCollectors = new ArrayList<PropertyCollector>();
        for (String name : propertyNames) {
            for (PropertyCollector collector : allCollectors) {
                if (collector.accept(name)) {
                    selectedCollectors.add(collector);
                }
            }
        }
        return selectedCollectors;
    }

    private Set<String> getRequestedProperties(HttpServletRequest request) throws IOException {
        if (request.getContentLengthLong() <= 0) {
            return Collections.emptySet();
        }

        ServletInputStream inputStream = null;
        try {
            inputStream = request.getInputStream();

            Document requestDocument = DomTools.parseDocument(request.getInputStream());
            Element propfindElement = DomTools.findSuccessor(requestDocument, names[5], names[1]);
            if (propfindElement != null && !DomTools.hasChild(propfindElement, names[3])) {
                Set<String> properties = new HashSet<String>();
                Element pElement = DomTools.findSuccessor(propfindElement, names[2]);
                for (Element st : DomTools.getChildren(pElement)) {
                    properties.add(st.getLocalName());
                }
                return properties;
            }
            return Collections.emptySet();
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    private PropertyCollector[] allPropertyCollectors(UserSession userSession, HttpServletRequest request) {
        return new PropertyCollector[]{
            new ResourceTypePropertyCollector(),
            new CreationDatePropertyCollector(),
            new GetMethodPropertyCollector(request.getServletContext()),
            new DisplayNamePropertyCollector(),
            new EntityTagPropertyCollector(),
            new LockDiscoveryPropertyCollector(userSession)
        };
    }

    private DavResource asDavResource(FileEntry entry, Collection<PropertyCollector> collectors, HttpServletRequest request) throws IOException {
        String absolutePath = entry.getPath();

        URI resourceUri = resourceUri(request, absolutePath);
        DavResource resource = entry.isDirectory() ?
                DavResource.collection(resourceUri, absolutePath) :
                DavResource.nonCollection(resourceUri, absolutePath);

        for (PropertyCollector collector : collectors) {
            collector.collect(resource, entry);
        }

        return resource;
    }

    private MultiStatusElement createResponseElement(Collection<DavResource> resources, Set<String> propertyNames) {
        List<ResponseElement> responseElements = new ArrayList<ResponseElement>(resources.size());
        for (DavResource res : resources) {

            List<PropStatElement> propStats = new ArrayList<PropStatElement>();
            DavProperty[] foundProperties = foundPropertiesFor(res);
            if (foundProperties.length != 0)
                propStats.add(new PropStatElement(HttpServletResponse.SC_OK, foundProperties));

            DavProperty[] notFoundProperties = notFoundPropertiesFor(res, propertyNames);
            if (notFoundProperties.length != 0)
                propStats.add(new PropStatElement(HttpServletResponse.SC_NOT_FOUND, notFoundProperties));

            PropStatElement[] propStatsArray = propStats.toArray(new PropStatElement[propStats.size()]);
            responseElements.add(new ResponseElement(res.getHref(), propStatsArray));
        }
        return new MultiStatusElement(responseElements);
    }

    private DavProperty[] foundPropertiesFor(DavResource res) {
        List<DavProperty> props = new ArrayList<DavProperty>();
        Iterator<DavProperty> it = res.properties();
        while (it.hasNext()) {
            props.add(it.next());
        }
        return props.toArray(new DavProperty[props.size()]);
    }

    private DavProperty[] notFoundPropertiesFor(DavResource res, Set<String> propertyNames) {
        List<DavProperty> props = new ArrayList<DavProperty>();
        for (String name : propertyNames) {
            if (res.getProperty(name) == null) {
                props.add(new BaseDavProperty(name));
            }
        }
        return props.toArray(new DavProperty[props.size()]);
    }

    private void sendUnsupportedDepthResponse(HttpServletResponse response) {
        sendError(response, HttpServletResponse.SC_FORBIDDEN, names[4]);
    }

    // Restores a masked string: every char is XOR-ed with the key and a 7-step mask.
    private static String unmask(String value, int key, int[] mask) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key ^ mask[i % 7]);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    // Splits a packed table whose entries after the first are each prefixed by their length.
    private static int unpack(String packed, int firstLength, int key, int[] mask, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = unmask(packed.substring(position, position + length), key, mask);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static interface PropertyCollector {

        boolean accept(String propertyName);

        void collect(DavResource resource, FileEntry fileEntry);
    }

    private static class ResourceTypePropertyCollector implements PropertyCollector {

        private static final String propertyName = unmask("", 3, new int[]{124, 38, 81, 103, 8, 62, 16});

        @Override
        public boolean accept(String name) {
            return propertyName.equals(name);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            resource.setProperty(new ResourceTypeProperty(fileEntry.isDirectory()));
        }
    }

    private static class CreationDatePropertyCollector implements PropertyCollector {

        private static final String propertyName = unmask("", 104, new int[]{101, 44, 58, 91, 3, 13, 99});

        @Override
        public boolean accept(String name) {
            return propertyName.equals(name);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            resource.setProperty(new CreationDateProperty(new Date(fileEntry.getLastModified())));
        }
    }

    private static class GetMethodPropertyCollector implements PropertyCollector {

        private ServletContext servletContext;

        private GetMethodPropertyCollector(ServletContext servletContext) {
            this.servletContext = servletContext;
        }

        private static final String[] propertyNames;

        static {
            String[] decoded = new String[4];
            int[] mask = new int[]{65, 2, 48, 125, 19, 124, 30};
            int index = unpack("", 24, 90, mask, decoded, 0);
            unpack("", 14, 103, mask, decoded, index);
            propertyNames = decoded;
        }

        @Override
        public boolean accept(String name) {
            return propertyNames[1].equals(name) ||
                    propertyNames[2].equals(name) ||
                    propertyNames[3].equals(name);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            resource.setProperty(new GetLastModifiedProperty(new Date(fileEntry.getLastModified())));
            if (!fileEntry.isDirectory()) {
                resource.setProperty(new GetContentTypeProperty(mimeTypeOf(fileEntry)));
                resource.setProperty(new GetContentLengthProperty(fileEntry.getSize()));
            }
        }

        private String mimeTypeOf(FileEntry entry) {
            String result = servletContext.getMimeType(entry.getName());
            return result != null ? result : propertyNames[0];
        }
    }

    private static class DisplayNamePropertyCollector implements PropertyCollector {

        private static final String propertyName = unmask("", 52, new int[]{92, 32, 94, 119, 113, 91, 119});

        @Override
        public boolean accept(String name) {
            return propertyName.equals(name);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            String displayName = fileEntry.getName();
            if (displayName.length() != 0) {
                resource.setProperty(new DisplayNameProperty(displayName));
            }
        }
    }

    private static class EntityTagPropertyCollector implements PropertyCollector {

        private static final String[] propertyNames;

        static {
            String[] decoded = new String[2];
            unpack("", 7, 91, new int[]{116, 7, 26, 123, 105, 86, 85}, decoded, 0);
            propertyNames = decoded;
        }

        @Override
        public boolean accept(String name) {
            return propertyNames[0].equals(name);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            long nameHash = resource.getHref().hashCode();
            long lastModifiedHash = new Date(fileEntry.getLastModified()).hashCode();
            String tag = String.format(propertyNames[1], nameHash, lastModifiedHash);
            resource.setProperty(new GetEntityTagProperty(tag));
        }
    }

    private class LockDiscoveryPropertyCollector implements PropertyCollector {

        private static final String propertyName = unmask("", 112, new int[]{78, 98, 119, 119, 3, 81, 2});

        private UserSession userSession;

        private LockDiscoveryPropertyCollector(UserSession userSession) {
            this.userSession = userSession;
        }

        @Override
        public boolean accept(String name) {
            return propertyName.equals(name);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            Lock lock = userSession.getLock(resource.getPath());
            if (lock != null) {
                resource.setProperty(new LockDiscoveryProperty(lock));
            }
        }
    }
}
