package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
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
import com.elrorio.inet.vfs.FileHandle;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileStat;
import com.elrorio.util.StreamCloser;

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

public class PropfindMsgHandler
        extends AbstractMessageHandler
        implements PropfindMsg.Handler {

    private static final String[] lookupStrings;

    static {
        // constants are kept XOR-encoded in two length-prefixed blocks
        String[] dest = new String[6];
        int count = 0;
        String encoded = "";
        int chunkLength = 8;
        int key = 30;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] in = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                char c = in[index];
                switch (index % 7) {
                    case 0:
                        c ^= key ^ 79;
                        break;
                    case 1:
                        c ^= key ^ 116;
                        break;
                    case 2:
                        c ^= key ^ 11;
                        break;
                    case 3:
                        c ^= key ^ 88;
                        break;
                    case 4:
                        c ^= key ^ 112;
                        break;
                    case 5:
                        c ^= key ^ 119;
                        break;
                    default:
                        c ^= key ^ 112;
                        break;
                }
                in[index] = c;
            } while (++index < in.length);
            dest[count++] = new String(in).intern();
            if ((offset += chunkLength) < encoded.length()) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            chunkLength = 21;
            key = 15;
            offset = -1;
            lastBlock = true;
        }
        lookupStrings = dest;
    }

    public PropfindMsgHandler(MessageTracer messageTracer) {
        super(messageTracer);
    }

    @Override
    public void handle(ConnectionEvent event) {
        ProxyConnectionContext proxyContext = event.getOwner();
        proxyContext.setAttribute(lookupStrings[0], PropfindMsg.class);
        proxyContext.bind(PropfindMsg.class, this);
    }

    @Override
    public void handle(PropfindMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        try {
            OperationContext2 operationContext = getOperationContext(message.getContext());
            String relativePath = getRelativePath(request);
            final VirtualFile resource = operationService.resolveFile(operationContext, relativePath);
            if (!resource.canRead()) {
                throw new FileNotFoundException();
            }
            Depth depth = getDepth(request, Depth.Infinity);
            Set<String> requestedProperties = getRequestedProperties(request);
            Collection<PropertyCollector> propertyCollectors = propertyCollectors(requestedProperties, operationContext, request);
            Collection<DavResource> resourceNodes = resourceProperties(resource, depth, propertyCollectors, operationContext, request);
            renderPropfindResponse(resourceNodes, requestedProperties, response);
        } catch (FileNotFoundException e) {
            sendError(response, 404);
        } catch (UnsupportedDepthException e) {
            sendUnsupportedDepthResponse(response);
        } catch (SecurityException e) {
            sendError(response, 403);
        } catch (Throwable t) {
            sendError(response, 500);
        } finally {
            message.complete();
        }
    }

    private Collection<PropertyCollector> propertyCollectors(Set<String> requestedProperties, OperationContext2 operationContext, HttpServletRequest request) {
        PropertyCollector[] allPropertyCollectors = allPropertyCollectors(operationContext, request);
        if (requestedProperties.isEmpty()) {
            return Arrays.asList(allPropertyCollectors);
        }
        Collection<PropertyCollector> collectors = new ArrayList<>();
        for (String property : requestedProperties) {
            for (PropertyCollector collector : allPropertyCollectors) {
                if (collector.accept(property)) {
                    collectors.add(collector);
                }
            }
        }
        return collectors;
    }

    private Collection<DavResource> resourceProperties(VirtualFile resource, Depth depth, Collection<PropertyCollector> propertyCollectors, OperationContext2 oc, HttpServletRequest request) throws Exception {
        Collection<DavResource> resources = new ArrayList<>();
        final DavResource resourceNode = asDavResource(resource.getMonitor(), propertyCollectors, request);
        if (Depth.Zero == depth) {
            resources.add(resourceNode);
        } else if (Depth.One == depth) {
            resources.add(resourceNode);
            try (FileHandle children = operationService.listFiles(oc, resource)) {
                for (FileStat file : children) {
                    DavResource childResource = asDavResource(file, propertyCollectors, request);
                    resources.add(childResource);
                }
            }
        } else if (Depth.Infinity == depth) {
            if (resource.exists()) {
                throw new UnsupportedDepthException();
            }
            resources.add(resourceNode);
        }
        return resources;
    }

    private void renderPropfindResponse(Collection<DavResource> resources, Set<String> requestedProperties, HttpServletResponse response) throws IOException {
        MultiStatusElement element = createResponseElement(resources, requestedProperties);
        new DavResponseWriter(207).write(element, response);
    }

    private MultiStatusElement createResponseElement(Collection<DavResource> resources, Set<String> requestedProperties) {
        List<ResponseElement> responses = new ArrayList<>(resources.size());
        for (DavResource resource : resources) {
            List<PropStatElement> statuses = new ArrayList<>();

            DavProperty[] foundProperties = foundPropertiesFor(resource);
            if (foundProperties.length != 0) {
                statuses.add(new PropStatElement(200, foundProperties));
            }

            DavProperty[] notFoundProperties = notFoundPropertiesFor(resource, requestedProperties);
            if (notFoundProperties.length != 0) {
                statuses.add(new PropStatElement(404, notFoundProperties));
            }

            PropStatElement[] statusArray = statuses.toArray(new PropStatElement[statuses.size()]);
            ResponseElement response = new ResponseElement(resource.getHref(), statusArray);
            responses.add(response);
        }
        return new MultiStatusElement(responses);
    }

    private DavProperty[] foundPropertiesFor(DavResource resource) {
        List<DavProperty> foundProperties = new ArrayList<>();
        for (Iterator<DavProperty> iterator = resource.properties(); iterator.hasNext(); ) {
            foundProperties.add(iterator.next());
        }
        return foundProperties.toArray(new DavProperty[foundProperties.size()]);
    }

    private DavProperty[] notFoundPropertiesFor(DavResource resource, Set<String> requestedProperties) {
        List<DavProperty> notFoundProperties = new ArrayList<>();
        for (String requestedProperty : requestedProperties) {
            DavProperty property = resource.getProperty(requestedProperty);
            if (property == null) {
                notFoundProperties.add(new BaseDavProperty(requestedProperty));
            }
        }
        return notFoundProperties.toArray(new DavProperty[notFoundProperties.size()]);
    }

    private Set<String> getRequestedProperties(HttpServletRequest request) throws IOException {
        if (request.getContentLengthLong() <= 0) {
            return Collections.emptySet();
        }
        ServletInputStream is = null;
        try {
            is = request.getInputStream();
            Document document = DomTools.parseDocument(request.getInputStream());
            Element propfindElement = DomTools.findSuccessor(document, lookupStrings[5], lookupStrings[2]);
            if (propfindElement == null || DomTools.hasChild(propfindElement, lookupStrings[3])) {
                return Collections.emptySet();
            }
            Element propElement = DomTools.findSuccessor(propfindElement, lookupStrings[1]);
            Set<String> properties = new HashSet<>();
            for (Element element : DomTools.getChildren(propElement)) {
                properties.add(element.getLocalName());
            }
            return properties;
        } catch (ParserConfigurationException | SAXException e) {
            throw StreamCloser.asIOException(e);
        } finally {
            StreamCloser.closeQuietly(is);
        }
    }

    private PropertyCollector[] allPropertyCollectors(OperationContext2 operationContext, HttpServletRequest request) {
        return new PropertyCollector[]{
                new ResourceTypePropertyCollector(),
                new CreationDatePropertyCollector(),
                new GetMethodPropertyCollector(request.getServletContext()),
                new DisplayNamePropertyCollector(),
                new EntityTagPropertyCollector(),
                new LockDiscoveryPropertyCollector(operationContext)
        };
    }

    private DavResource asDavResource(FileStat file, Collection<PropertyCollector> propertyCollectors, HttpServletRequest request) throws IOException {
        final String resourcePath = file.getPath();
        URI resourceLocation = resourceUri(request, resourcePath);
        DavResource resource = file.isDirectory()
                ? DavResource.collection(resourceLocation, resourcePath)
                : DavResource.nonCollection(resourceLocation, resourcePath);

        for (PropertyCollector collector : propertyCollectors) {
            collector.collect(resource, file);
        }

        return resource;
    }

    private void sendUnsupportedDepthResponse(HttpServletResponse response) {
        sendError(response, 403, lookupStrings[4]);
    }

    private interface PropertyCollector {
        boolean accept(String property);

        void collect(DavResource target, FileStat source);
    }

    private static class ResourceTypePropertyCollector implements PropertyCollector {

        private static final String propertyName;

        static {
            char[] in = "".toCharArray();
            int key = 5;
            int offset = 0;
            do {
                char c = in[offset];
                switch (offset % 7) {
                    case 0:
                        c ^= key ^ 88;
                        break;
                    case 1:
                        c ^= key ^ 65;
                        break;
                    case 2:
                        c ^= key ^ 33;
                        break;
                    case 3:
                        c ^= key ^ 29;
                        break;
                    case 4:
                        c ^= key ^ 102;
                        break;
                    case 5:
                        c ^= key ^ 65;
                        break;
                    default:
                        c ^= key ^ 63;
                        break;
                }
                in[offset] = c;
            } while (++offset < in.length);
            propertyName = new String(in).intern();
        }

        @Override
        public boolean accept(String property) {
            return propertyName.equals(property);
        }

        @Override
        public void collect(DavResource target, FileStat source) {
            ResourceTypeProperty property = new ResourceTypeProperty(source.isDirectory());
            target.setProperty(property);
        }
    }

    private static class CreationDatePropertyCollector implements PropertyCollector {

        private static final String propertyName;

        static {
            char[] in = "".toCharArray();
            int key = 16;
            int offset = 0;
            do {
                char c = in[offset];
                switch (offset % 7) {
                    case 0:
                        c ^= key ^ 108;
                        break;
                    case 1:
                        c ^= key ^ 101;
                        break;
                    case 2:
                        c ^= key ^ 51;
                        break;
                    case 3:
                        c ^= key ^ 77;
                        break;
                    case 4:
                        c ^= key ^ 21;
                        break;
                    case 5:
                        c ^= key ^ 126;
                        break;
                    default:
                        c ^= key ^ 94;
                        break;
                }
                in[offset] = c;
            } while (++offset < in.length);
            propertyName = new String(in).intern();
        }

        @Override
        public boolean accept(String property) {
            return propertyName.equals(property);
        }

        @Override
        public void collect(DavResource target, FileStat source) {
            CreationDateProperty property = new CreationDateProperty(new Date(source.getLastModified()));
            target.setProperty(property);
        }
    }

    private static class GetMethodPropertyCollector implements PropertyCollector {

        private static final String[] getMethodNames;

        static {
            // constants are kept XOR-encoded in two length-prefixed blocks
            String[] dest = new String[4];
            int count = 0;
            String encoded = "";
            int chunkLength = 15;
            int key = 85;
            boolean lastBlock = false;
            int offset = -1;
            while (true) {
                offset++;
                char[] in = encoded.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    char c = in[index];
                    switch (index % 7) {
                        case 0:
                            c ^= key ^ 62;
                            break;
                        case 1:
                            c ^= key ^ 13;
                            break;
                        case 2:
                            c ^= key ^ 80;
                            break;
                        case 3:
                            c ^= key ^ 85;
                            break;
                        case 4:
                            c ^= key ^ 22;
                            break;
                        case 5:
                            c ^= key ^ 49;
                            break;
                        default:
                            c ^= key ^ 21;
                            break;
                    }
                    in[index] = c;
                } while (++index < in.length);
                dest[count++] = new String(in).intern();
                if ((offset += chunkLength) < encoded.length()) {
                    chunkLength = encoded.charAt(offset);
                    continue;
                }
                if (lastBlock) {
                    break;
                }
                encoded = "";
                chunkLength = 24;
                key = 102;
                offset = -1;
                lastBlock = true;
            }
            getMethodNames = dest;
        }

        private ServletContext servletContext;

        private GetMethodPropertyCollector(ServletContext servletContext) {
            this.servletContext = servletContext;
        }

        @Override
        public boolean accept(String property) {
            boolean accept = getMethodNames[0].equals(property);
            accept = accept || getMethodNames[3].equals(property);
            accept = accept || getMethodNames[1].equals(property);
            return accept;
        }

        @Override
        public void collect(DavResource target, FileStat source) {
            GetLastModifiedProperty lastModified = new GetLastModifiedProperty(new Date(source.getLastModified()));
            target.setProperty(lastModified);
            if (!source.isDirectory()) {
                GetContentTypeProperty contentType = new GetContentTypeProperty(mimeTypeOf(source));
                target.setProperty(contentType);
                GetContentLengthProperty contentLength = new GetContentLengthProperty(source.getSize());
                target.setProperty(contentLength);
            }
        }

        private String mimeTypeOf(FileStat source) {
            String mimeType = servletContext.getMimeType(source.getName());
            return mimeType != null ? mimeType : getMethodNames[2];
        }
    }

    private static class DisplayNamePropertyCollector implements PropertyCollector {

        private static final String propertyName;

        static {
            char[] in = "".toCharArray();
            int key = 45;
            int offset = 0;
            do {
                char c = in[offset];
                switch (offset % 7) {
                    case 0:
                        c ^= key ^ 28;
                        break;
                    case 1:
                        c ^= key ^ 82;
                        break;
                    case 2:
                        c ^= key ^ 85;
                        break;
                    case 3:
                        c ^= key ^ 103;
                        break;
                    case 4:
                        c ^= key ^ 61;
                        break;
                    case 5:
                        c ^= key ^ 91;
                        break;
                    default:
                        c ^= key ^ 65;
                        break;
                }
                in[offset] = c;
            } while (++offset < in.length);
            propertyName = new String(in).intern();
        }

        @Override
        public boolean accept(String property) {
            return propertyName.equals(property);
        }

        @Override
        public void collect(DavResource target, FileStat source) {
            String displayName = source.getName();
            if (displayName.length() != 0) {
                target.setProperty(new DisplayNameProperty(displayName));
            }
        }
    }

    private static class EntityTagPropertyCollector implements PropertyCollector {

        private static final String[] entityTagNames;

        static {
            // constants are kept XOR-encoded in one length-prefixed block
            String[] dest = new String[2];
            int count = 0;
            String encoded = "";
            int chunkLength = 7;
            int key = 33;
            int offset = -1;
            while (true) {
                offset++;
                char[] in = encoded.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    char c = in[index];
                    switch (index % 7) {
                        case 0:
                            c ^= key ^ 52;
                            break;
                        case 1:
                            c ^= key ^ 76;
                            break;
                        case 2:
                            c ^= key ^ 34;
                            break;
                        case 3:
                            c ^= key ^ 4;
                            break;
                        case 4:
                            c ^= key ^ 99;
                            break;
                        case 5:
                            c ^= key ^ 30;
                            break;
                        default:
                            c ^= key ^ 81;
                            break;
                    }
                    in[index] = c;
                } while (++index < in.length);
                dest[count++] = new String(in).intern();
                if ((offset += chunkLength) < encoded.length()) {
                    chunkLength = encoded.charAt(offset);
                    continue;
                }
                break;
            }
            entityTagNames = dest;
        }

        @Override
        public boolean accept(String property) {
            return entityTagNames[0].equals(property);
        }

        @Override
        public void collect(DavResource target, FileStat source) {
            long href = target.getHref().hashCode();
            long modificationDate = new Date(source.getLastModified()).hashCode();
            String entityTag = String.format(entityTagNames[1], href, modificationDate);
            GetEntityTagProperty property = new GetEntityTagProperty(entityTag);
            target.setProperty(property);
        }
    }

    private class LockDiscoveryPropertyCollector implements PropertyCollector {

        private static final String propertyName;

        static {
            char[] in = "".toCharArray();
            int key = 109;
            int offset = 0;
            do {
                char c = in[offset];
                switch (offset % 7) {
                    case 0:
                        c ^= key ^ 101;
                        break;
                    case 1:
                        c ^= key ^ 69;
                        break;
                    case 2:
                        c ^= key ^ 94;
                        break;
                    case 3:
                        c ^= key ^ 109;
                        break;
                    case 4:
                        c ^= key ^ 21;
                        break;
                    case 5:
                        c ^= key ^ 1;
                        break;
                    default:
                        c ^= key ^ 9;
                        break;
                }
                in[offset] = c;
            } while (++offset < in.length);
            propertyName = new String(in).intern();
        }

        private OperationContext2 operationContext;

        private LockDiscoveryPropertyCollector(OperationContext2 operationContext) {
            this.operationContext = operationContext;
        }

        @Override
        public boolean accept(String property) {
            return propertyName.equals(property);
        }

        @Override
        public void collect(DavResource target, FileStat source) {
            Lock lock = operationService.getLock(operationContext, target.getPath());
            if (lock != null) {
                target.setProperty(new LockDiscoveryProperty(lock));
            }
        }
    }

}
