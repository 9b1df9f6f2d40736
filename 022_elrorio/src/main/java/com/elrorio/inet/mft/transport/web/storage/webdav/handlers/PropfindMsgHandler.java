package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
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
import com.elrorio.inet.vfs.Listing;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.FileInfo;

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

/**
 * Processes PROPFIND method messages.
 */
public class PropfindMsgHandler
        extends AbstractMessageHandler
        implements PropfindMsg.Handler {

    public PropfindMsgHandler(OperationService operationService) {
        super(operationService);
    }


    /**
     * Registers this handler on the application message bus.
     */
    @Override
    public void handle(MessageEvent ev) {
        MessageBus bus = ev.getMessageBus();
        bus.registerMessage(davNames[0], PropfindMsg.class);
        bus.registerHandler(PropfindMsg.class, this);
    }

    /**
     * Handles PROPFIND message.
     */
    @Override
    public void handle(PropfindMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            OperationContext2 context = getOperationContext(msg.getSession());
            String basePath = getRelativePath(request);
            VirtualFile resource = operationService.getFile(context, basePath);

            if (!resource.exists())
                throw new FileNotFoundException();

            Depth depth = getDepth(request, Depth.Infinity);
            Set<String> requestedProps = getRequestedProperties(request);
            Collection<PropertyCollector> collectors = propertyCollectors(requestedProps, context, request);
            Collection<DavResource> resources = resourceProperties(resource, depth, collectors, context, request);
            renderPropfindResponse(resources, requestedProps, response);
            return;

        } catch (FileNotFoundException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (UnsupportedDepthException e) {
            sendUnsupportedDepthResponse(response);
        } catch (SecurityException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable throwable) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private Collection<DavResource> resourceProperties(
            VirtualFile resource, Depth depth,
            Collection<PropertyCollector> collectors, OperationContext2 context,
            HttpServletRequest request)
            throws Exception {

        Collection<DavResource> resources = new ArrayList<DavResource>();
        DavResource base = asDavResource(resource.getInfo(), collectors, request);

        // Depth "1" returns the resource itself followed by its direct members.
        if (Depth.Zero == depth)
            resources.add(base);

        else if (Depth.One == depth) {
            resources.add(base);

            try (Listing listing = operationService.list(context, resource)) {
                for (FileInfo info : listing)
                    resources.add(asDavResource(info, collectors, request));
            }

        } else if (Depth.Infinity == depth) {
            if (resource.isDirectory())
                throw new UnsupportedDepthException();
            resources.add(base);
        }

        return resources;
    }

    private Collection<PropertyCollector> propertyCollectors(
            Set<String> requestedProps, OperationContext2 context,
            HttpServletRequest request) {

        PropertyCollector[] propertyCollectors = allPropertyCollectors(context, request);

        if (requestedProps.isEmpty())
            return Arrays.asList(propertyCollectors);

        Collection<PropertyCollector> collectors = new ArrayList<PropertyCollector>();
        for (String propertyName : requestedProps)
            for (PropertyCollector pc : propertyCollectors)
                if (pc.accept(propertyName))
                    collectors.add(pc);
        return collectors;
    }

    private Set<String> getRequestedProperties(HttpServletRequest request) throws IOException {
        if (request.getContentLength() <= 0)
            return Collections.emptySet();

        ServletInputStream in = null;
        try {
            in = request.getInputStream();
            Document document = DomTools.parseDocument(request.getInputStream());

            Element prop = DomTools.findSuccessor(document, davNames[4], davNames[3]);

            if (prop == null || DomTools.hasChild(prop, davNames[2]))
                return Collections.emptySet();

            Set<String> propNames = new HashSet<String>();
            for (Element e : DomTools.getChildren(DomTools.findSuccessor(prop, davNames[1])))
                propNames.add(e.getLocalName());
            return propNames;

        } catch (ParserConfigurationException | SAXException e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    private PropertyCollector[] allPropertyCollectors(OperationContext2 context, HttpServletRequest request) {
        return new PropertyCollector[]{
                new ResourceTypePropertyCollector(),
                new CreationDatePropertyCollector(),
                new GetMethodPropertyCollector(request.getServletContext()),
                new DisplayNamePropertyCollector(),
                new EntityTagPropertyCollector(),
                new LockDiscoveryPropertyCollector(context)
        };
    }

    private DavResource asDavResource(FileInfo info, Collection<PropertyCollector> collectors, HttpServletRequest request) throws IOException {
        String name = info.getPath();
        URI href = resourceUri(request, name);
        DavResource resource = info.isDirectory() ? DavResource.collection(href, name) : DavResource.nonCollection(href, name);

        for (PropertyCollector collector : collectors)
            collector.collect(resource, info);

        return resource;
    }

    private void renderPropfindResponse(
            Collection<DavResource> resources, Set<String> propNames,
            HttpServletResponse response) throws IOException {
        MultiStatusElement element = createResponseElement(resources, propNames);
        new DavResponseWriter(207).write(element, response);
    }

    private MultiStatusElement createResponseElement(Collection<DavResource> resources, Set<String> propNames) {
        List<ResponseElement> responseElements = new ArrayList<ResponseElement>(resources.size());
        for (DavResource resource : resources) {
            List<PropStatElement> propStatElements = new ArrayList<PropStatElement>();
            DavProperty[] props = foundPropertiesFor(resource);
            if (props.length != 0)
                propStatElements.add(new PropStatElement(HttpServletResponse.SC_OK, props));

            props = notFoundPropertiesFor(resource, propNames);
            if (props.length != 0)
                propStatElements.add(new PropStatElement(HttpServletResponse.SC_NOT_FOUND, props));

            PropStatElement[] propStats = propStatElements.toArray(new PropStatElement[propStatElements.size()]);
            ResponseElement responseElement = new ResponseElement(resource.getHref(), propStats);

            responseElements.add(responseElement);
        }
        return new MultiStatusElement(responseElements);
    }

    private DavProperty[] foundPropertiesFor(DavResource resource) {
        List<DavProperty> properties = new ArrayList<DavProperty>();
        for (Iterator i = resource.properties(); i.hasNext(); ) {
            properties.add((DavProperty) i.next());
        }

        return properties.toArray(new DavProperty[properties.size()]);
    }

    private DavProperty[] notFoundPropertiesFor(DavResource resource, Set<String> propNames) {
        List<DavProperty> properties = new ArrayList<DavProperty>();
        for (String prop : propNames) {
            DavProperty property = resource.getProperty(prop);
            if (null == property)
                properties.add(new BaseDavProperty(prop));
        }

        return properties.toArray(new DavProperty[properties.size()]);
    }

    private void sendUnsupportedDepthResponse(HttpServletResponse response) {
        sendError(response, HttpServletResponse.SC_FORBIDDEN, davNames[5]);
    }

    /**
     * Decodes a string stored in obscured form.
     */
    private static String decode(String data, int key, int[] mask) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    /**
     * Decodes a sequence of obscured strings, each after the first prefixed by its length.
     */
    private static void decodePacked(String data, int firstLength, int key, int[] mask, List<String> out) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out.add(decode(data.substring(pos, pos + length), key, mask));
            pos += length;
            if (pos >= data.length())
                break;
            length = data.charAt(pos);
            pos++;
        }
    }


    private interface PropertyCollector {

        boolean accept(String propertyName);

        void collect(DavResource resource, FileInfo info);

    }

    private class LockDiscoveryPropertyCollector
            implements PropertyCollector {

        private final String propertyName = decode("", 17, new int[]{79, 114, 94, 85, 69, 8, 8});

        private OperationContext2 operationContext;

        private LockDiscoveryPropertyCollector(OperationContext2 operationContext) {
            this.operationContext = operationContext;
        }

        @Override
        public boolean accept(String name) {
            return propertyName.equals(name);
        }

        @Override
        public void collect(DavResource resource, FileInfo info) {
            Lock lock = operationService.getLock(operationContext, resource.getPath());

            if (lock != null)
                resource.setProperty(new LockDiscoveryProperty(lock));
        }

    }

    private static class EntityTagPropertyCollector
            implements PropertyCollector {

        private static final String propertyNames[];

        static {
            List<String> names = new ArrayList<String>();
            decodePacked("", 5, 82, new int[]{39, 65, 14, 29, 103, 42, 73}, names);
            propertyNames = names.toArray(new String[names.size()]);
        }

        @Override
        public boolean accept(String name) {
            return propertyNames[1].equals(name);
        }

        @Override
        public void collect(DavResource resource, FileInfo info) {
            String etag = String.format(propertyNames[0], (long) resource.getHref().hashCode(), (long) new Date(info.getLastModified()).hashCode());
            resource.setProperty(new GetEntityTagProperty(etag));
        }
    }

    private static class DisplayNamePropertyCollector
            implements PropertyCollector {

        private static final String propertyName = decode("", 101, new int[]{1, 55, 116, 83, 68, 47, 80});

        @Override
        public boolean accept(String name) {
            return propertyName.equals(name);
        }

        @Override
        public void collect(DavResource resource, FileInfo info) {
            String displayName = info.getName();
            if (displayName.length() == 0)
                return;

            resource.setProperty(new DisplayNameProperty(displayName));
        }

    }

    private static class GetMethodPropertyCollector
            implements PropertyCollector {

        private static final String[] getMethodNames;

        static {
            List<String> names = new ArrayList<String>();
            int[] mask = {53, 118, 58, 68, 64, 85, 13};
            decodePacked("", 16, 100, mask, names);
            decodePacked("", 14, 17, mask, names);
            getMethodNames = names.toArray(new String[names.size()]);
        }

        private ServletContext servletContext;

        private GetMethodPropertyCollector(ServletContext servletContext) {
            this.servletContext = servletContext;
        }

        @Override
        public boolean accept(String name) {
            return getMethodNames[3].equals(name) ||
                    getMethodNames[2].equals(name) ||
                    getMethodNames[0].equals(name);
        }

        @Override
        public void collect(DavResource resource, FileInfo info) {
            resource.setProperty(new GetLastModifiedProperty(new Date(info.getLastModified())));

            // Content type and length are only set on non-collection resources.
            if (!info.isDirectory()) {
                resource.setProperty(new GetContentTypeProperty(mimeTypeOf(info)));
                resource.setProperty(new GetContentLengthProperty(info.getSize()));
            }
        }

        private String mimeTypeOf(FileInfo info) {
            String mimeType = servletContext.getMimeType(info.getName());
            return mimeType != null ? mimeType : getMethodNames[1];
        }
    }

    private static class ResourceTypePropertyCollector
            implements PropertyCollector {

        private static final String propertyName = decode("", 21, new int[]{90, 32, 113, 87, 75, 14, 33});

        @Override
        public boolean accept(String name) {
            return propertyName.equals(name);
        }

        @Override
        public void collect(DavResource resource, FileInfo info) {
            resource.setProperty(new ResourceTypeProperty(info.isDirectory()));
        }
    }

    private static class CreationDatePropertyCollector
            implements PropertyCollector {

        private static final String propertyName = decode("", 45, new int[]{115, 27, 98, 106, 59, 47, 3});

        @Override
        public boolean accept(String name) {
            return propertyName.equals(name);
        }

        @Override
        public void collect(DavResource resource, FileInfo info) {
            resource.setProperty(new CreationDateProperty(new Date(info.getLastModified())));
        }
    }


    private static final String[] davNames;

    static {
        List<String> names = new ArrayList<String>();
        int[] mask = {61, 96, 91, 120, 14, 94, 34};
        decodePacked("", 8, 116, mask, names);
        decodePacked("", 8, 11, mask, names);
        davNames = names.toArray(new String[names.size()]);
    }
}
