package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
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
import com.elrorio.inet.vfs.FileEntryCursor;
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
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/*
* PROPFIND - Retrieves properties defined on the resource identified by the Request-URI. A client may submit XML to
* specify the properties whose values it is interested in retrieving.
*/
public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler {

    private static final String[] strings;

    static {
        strings = new String[6];
        int index = unpackStrings("", 4, 120, new int[]{95, 127, 83, 61, 91, 22, 28}, strings, 0);
        unpackStrings("", 7, 88, new int[]{95, 127, 83, 61, 91, 22, 28}, strings, index);
    }

    public PropfindMsgHandler(FileSystemOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientRegisteredEvent event) {
        ServiceRegistry registry = event.getClient();
        registry.setAttribute(strings[5], PropfindMsg.class);
        registry.bind(PropfindMsg.class, this);
    }

    @Override
    public void handle(PropfindMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        try {
            ClientSession2 operationContext = getOperationContext(message.getContext());
            String relativePath = getRelativePath(request);
            VirtualFile file = operationService.getFile(operationContext, relativePath);
            if (!file.exists())
                throw new FileNotFoundException();
            Depth depth = getDepth(request, Depth.Infinity);
            Set<String> requestedProperties = getRequestedProperties(request);
            Collection<PropertyCollector> collectors = propertyCollectors(requestedProperties, operationContext, request);
            Collection<DavResource> resources = resourceProperties(file, depth, collectors, operationContext, request);
            renderPropfindResponse(resources, requestedProperties, response);
        } catch (FileNotFoundException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (UnsupportedDepthException e) {
            sendUnsupportedDepthResponse(response);
        } catch (SecurityException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.release();
        }
    }

    private Collection<DavResource> resourceProperties(VirtualFile file, Depth depth, Collection<PropertyCollector> collectors, ClientSession2 operationContext, HttpServletRequest request) throws Exception {
        Collection<DavResource> resources = new ArrayList<DavResource>();
        DavResource resource = asDavResource(file.getDescriptor(), collectors, request);
        if (Depth.Zero == depth)
            resources.add(resource);
        else if (Depth.One == depth) {
            resources.add(resource);
            try (FileEntryCursor cursor = operationService.getLinkInfo(operationContext, file)) {
                for (FileEntry fileEntry : cursor) {
                    DavResource memberResource = asDavResource(fileEntry, collectors, request);
                    resources.add(memberResource);
                }
            }
        }
        else if (Depth.Infinity == depth) {
            if (file.canRead())
                throw new UnsupportedDepthException();
            resources.add(resource);
        }
        return resources;
    }

    private Collection<PropertyCollector> propertyCollectors(Set<String> requestedProperties, ClientSession2 operationContext, HttpServletRequest request) {
        PropertyCollector[] propertyCollectors = allPropertyCollectors(operationContext, request);
        if (requestedProperties.isEmpty())
            return Arrays.asList(propertyCollectors);
        Collection<PropertyCollector> collectors = new ArrayList<PropertyCollector>();
        for (String propertyName : requestedProperties) {
            for (PropertyCollector collector : propertyCollectors) {
                if (collector.accept(propertyName)) {
                    collectors.add(collector);
                }
            }
        }
        return collectors;
    }

    private Set<String> getRequestedProperties(HttpServletRequest request) throws IOException {
        if (request.getContentLength() <= 0)
            return Collections.emptySet();
        ServletInputStream inputStream = null;
        try {
            inputStream = request.getInputStream();
            Document document = DomTools.parseDocument(request.getInputStream());
            Element prop = DomTools.findSuccessor(document, strings[3], strings[1]);
            if (prop == null || DomTools.hasChild(prop, strings[4]))
                return Collections.emptySet();
            Set<String> properties = new HashSet<String>();
            for (Element property : DomTools.getChildren(DomTools.findSuccessor(prop, strings[0])))
                properties.add(property.getLocalName());
            return properties;
        } catch (ParserConfigurationException | SAXException e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    private PropertyCollector[] allPropertyCollectors(ClientSession2 operationContext, HttpServletRequest request) {
        return new PropertyCollector[]{
                new ResourceTypePropertyCollector(),
                new CreationDatePropertyCollector(),
                new GetMethodPropertyCollector(request.getServletContext()),
                new DisplayNamePropertyCollector(),
                new EntityTagPropertyCollector(),
                new LockDiscoveryPropertyCollector(operationContext)
        };
    }

    private DavResource asDavResource(FileEntry fileEntry, Collection<PropertyCollector> collectors, HttpServletRequest request) throws IOException {
        String path = fileEntry.getPath();
        URI uri = resourceUri(request, path);
        DavResource resource = fileEntry.isDirectory() ? DavResource.collection(uri, path) : DavResource.nonCollection(uri, path);
        for (PropertyCollector collector : collectors)
            collector.collect(resource, fileEntry);
        return resource;
    }

    private void renderPropfindResponse(Collection<DavResource> resources, Set<String> requestedProperties, HttpServletResponse response) throws IOException {
        MultiStatusElement element = createResponseElement(resources, requestedProperties);
        DavResponseWriter responseWriter = new DavResponseWriter(207);
        responseWriter.write(element, response);
    }

    private MultiStatusElement createResponseElement(Collection<DavResource> resources, Set<String> requestedProperties) {
        List<ResponseElement> response = new ArrayList<ResponseElement>(resources.size());
        for (DavResource resource : resources) {
            List<PropStatElement> stats = new ArrayList<PropStatElement>();
            DavProperty[] foundProperties = foundPropertiesFor(resource);
            if (foundProperties.length != 0)
                stats.add(new PropStatElement(HttpServletResponse.SC_OK, foundProperties));
            DavProperty[] notFoundProperties = notFoundPropertiesFor(resource, requestedProperties);
            if (notFoundProperties.length != 0)
                stats.add(new PropStatElement(HttpServletResponse.SC_NOT_FOUND, notFoundProperties));
            response.add(new ResponseElement(resource.getHref(), stats.toArray(new PropStatElement[stats.size()])));
        }
        return new MultiStatusElement(response);
    }

    private DavProperty[] foundPropertiesFor(DavResource resource) {
        List<DavProperty> properties = new ArrayList<DavProperty>();
        for (Iterator<DavProperty> iterator = resource.properties(); iterator.hasNext();)
            properties.add(iterator.next());
        return properties.toArray(new DavProperty[properties.size()]);
    }

    private DavProperty[] notFoundPropertiesFor(DavResource resource, Set<String> requestedProperties) {
        List<DavProperty> properties = new ArrayList<DavProperty>();
        for (String requestedProperty : requestedProperties) {
            DavProperty property = resource.getProperty(requestedProperty);
            if (property == null)
                properties.add(new BaseDavProperty(requestedProperty));
        }
        return properties.toArray(new DavProperty[properties.size()]);
    }

    private void sendUnsupportedDepthResponse(HttpServletResponse response) {
        sendError(response, HttpServletResponse.SC_FORBIDDEN, strings[2]);
    }

    /*
    * Splits a packed string into its chunks and decodes each into target, starting at index. The first chunk has
    * the given length, every following chunk is preceded by a character holding its length. Returns the next index.
    */
    private static int unpackStrings(String packed, int firstLength, int key, int[] masks, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decodeString(packed.substring(position, position + length), key, masks);
            position += length;
            if (position >= packed.length())
                return index;
            length = packed.charAt(position);
            position++;
        }
    }

    /*
    * Decodes an encoded string by xoring every character with the key and a mask chosen by its position.
    */
    private static String decodeString(String encoded, int key, int[] masks) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % masks.length]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static interface PropertyCollector {
        boolean accept(String propertyName);

        void collect(DavResource resource, FileEntry fileEntry);

    }

    private static class ResourceTypePropertyCollector implements PropertyCollector {

        private static final String resourceTypePropertyName = decodeString("", 38, new int[]{61, 111, 14, 80, 51, 19, 39});

        @Override
        public boolean accept(String propertyName) {
            return resourceTypePropertyName.equals(propertyName);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            boolean isCollection = fileEntry.isDirectory();
            resource.setProperty(new ResourceTypeProperty(isCollection));
        }

    }

    private static class CreationDatePropertyCollector implements PropertyCollector {

        private static final String creationDatePropertyName = decodeString("", 79, new int[]{7, 120, 37, 40, 15, 86, 86});

        @Override
        public boolean accept(String propertyName) {
            return creationDatePropertyName.equals(propertyName);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            resource.setProperty(new CreationDateProperty(new Date(fileEntry.getLastModified())));
        }

    }

    private static class GetMethodPropertyCollector implements PropertyCollector {

        // index 0 is the fallback mime type, the rest are the accepted property names
        private static final String[] getMethodPropertyNames = new String[4];

        static {
            int index = unpackStrings("", 24, 71, new int[]{61, 118, 127, 110, 60, 38, 54}, getMethodPropertyNames, 0);
            unpackStrings("", 16, 108, new int[]{61, 118, 127, 110, 60, 38, 54}, getMethodPropertyNames, index);
        }

        private ServletContext servletContext;

        private GetMethodPropertyCollector(ServletContext servletContext) {
            this.servletContext = servletContext;
        }

        @Override
        public boolean accept(String propertyName) {
            String name = getMethodPropertyNames[1];
            boolean accept = name.equals(propertyName);
            name = getMethodPropertyNames[3];
            accept |= name.equals(propertyName);
            name = getMethodPropertyNames[2];
            accept |= name.equals(propertyName);
            return accept;
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            resource.setProperty(new GetLastModifiedProperty(new Date(fileEntry.getLastModified())));
            if (!fileEntry.isDirectory()) {
                resource.setProperty(new GetContentTypeProperty(mimeTypeOf(fileEntry)));
                resource.setProperty(new GetContentLengthProperty(fileEntry.getSize()));
            }
        }

        private String mimeTypeOf(FileEntry fileEntry) {
            String mimeType = servletContext.getMimeType(fileEntry.getName());
            return mimeType != null ? mimeType : getMethodPropertyNames[0];
        }

    }

    private static class DisplayNamePropertyCollector implements PropertyCollector {

        private static final String displayNamePropertyName = decodeString("", 107, new int[]{89, 45, 37, 42, 1, 126, 85});

        @Override
        public boolean accept(String propertyName) {
            return displayNamePropertyName.equals(propertyName);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            String displayName = fileEntry.getName();
            if (displayName.length() != 0)
                resource.setProperty(new DisplayNameProperty(displayName));
        }

    }

    private static class EntityTagPropertyCollector implements PropertyCollector {

        // index 0 is the accepted property name, index 1 the entity tag format
        private static final String[] entityTagPropertyNames = new String[2];

        static {
            unpackStrings("", 7, 99, new int[]{72, 92, 111, 45, 60, 93, 12}, entityTagPropertyNames, 0);
        }

        @Override
        public boolean accept(String propertyName) {
            boolean accept = entityTagPropertyNames[0].equals(propertyName);
            return accept;
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            long uniqueNoInURI = resource.getHref().hashCode();
            long lastModifiedTime = new Date(fileEntry.getLastModified()).hashCode();
            String entityTag = String.format(entityTagPropertyNames[1], uniqueNoInURI, lastModifiedTime);
            resource.setProperty(new GetEntityTagProperty(entityTag));
        }

    }

    private class LockDiscoveryPropertyCollector implements PropertyCollector {

        private static final String lockDiscoveryPropertyName = decodeString("", 79, new int[]{77, 92, 90, 65, 33, 85, 72});

        private ClientSession2 operationContext;

        private LockDiscoveryPropertyCollector(ClientSession2 operationContext) {
            this.operationContext = operationContext;
        }

        @Override
        public boolean accept(String propertyName) {
            return lockDiscoveryPropertyName.equals(propertyName);
        }

        @Override
        public void collect(DavResource resource, FileEntry fileEntry) {
            Lock lock = operationService.getLock(operationContext, resource.getPath());
            if (lock != null) {
                DavProperty property = new LockDiscoveryProperty(lock);
                resource.setProperty(property);
            }
        }

    }

}
