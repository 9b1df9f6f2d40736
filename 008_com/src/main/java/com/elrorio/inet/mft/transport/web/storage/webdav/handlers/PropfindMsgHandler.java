package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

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
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;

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

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler {
    private static final String[] xmlNames = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public PropfindMsgHandler(RemoteFileSystem operationService) {
        super(operationService);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext api = event.getPayload();
        api.setAttribute(xmlNames[4], PropfindMsg.class);
        api.bind(PropfindMsg.class, this);
    }

    public void handle(PropfindMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            TransferSession transferSession = getOperationContext(msg.getOwner());
            String path = getRelativePath(request);
            VirtualFile resolvedResource = operationService.resolveFile(transferSession, path);

            if (!resolvedResource.exists()) {
                throw new FileNotFoundException();
            }

            List<VirtualFile> resources = listResource(resolvedResource, getDepth(request, Depth.Infinity), transferSession);
            Set<String> propertyNames = getRequestedProperties(request);
            Collection<DavResource> davResources = findProperties(resources, propertyCollectors(propertyNames, transferSession, request.getSession().getServletContext()), request);

            renderPropfindResponse(davResources, propertyNames, response);
        } catch (FileNotFoundException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (SecurityException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

    private Collection<DavResource> findProperties(List<VirtualFile> resources, Collection<PropertyCollector> collectors, HttpServletRequest request) throws IOException {
        Collection<DavResource> davResources = new ArrayList<DavResource>();

        for (VirtualFile resource : resources) {
            DavResource davResource = asResource(resource, collectors, request);
            davResources.add(davResource);
        }

        return davResources;
    }

    private Collection<PropertyCollector> propertyCollectors(Set<String> propertyNames, TransferSession transferSession, ServletContext servletContext) {
        PropertyCollector[] all = allPropertyCollectors(transferSession, servletContext);
        Collection<PropertyCollector> collectors = new ArrayList<PropertyCollector>();

        // No explicit property list means all properties were requested
        if (propertyNames.isEmpty()) {
            return Arrays.asList(all);
        }

        for (String name : propertyNames) {
            for (PropertyCollector collector : all) {
                if (collector.accept(name)) {
                    collectors.add(collector);
                }
            }
        }

        return collectors;
    }

    private Set<String> getRequestedProperties(HttpServletRequest request) throws IOException {
        if (request.getContentLength() <= 0) {
            return Collections.emptySet();
        }

        ServletInputStream input = null;

        try {
            input = request.getInputStream();

            Element propfindElement = DomTools.findSuccessor(DomTools.parseDocument(request.getInputStream()), xmlNames[1], xmlNames[3]);

            if (propfindElement == null || DomTools.hasChild(propfindElement, xmlNames[0])) {
                return Collections.emptySet();
            }

            Element propElement = DomTools.findSuccessor(propfindElement, xmlNames[2]);
            Set<String> propertyNames = new HashSet<String>();

            for (Element element : DomTools.getChildren(propElement)) {
                propertyNames.add(element.getLocalName());
            }

            return propertyNames;

        } catch (ParserConfigurationException e) {
            throw IOTools.ioException(e);
        } catch (SAXException e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(input);
        }
    }

    private PropertyCollector[] allPropertyCollectors(TransferSession transferSession, ServletContext servletContext) {
        return new PropertyCollector[]{
                new ResourceTypePropertyCollector(),
                new CreationDatePropertyCollector(),
                new GetMethodPropertyCollector(servletContext),
                new DisplayNamePropertyCollector(),
                new EntityTagPropertyCollector(),
                new LockDiscoveryPropertyCollector(transferSession)
        };
    }

    private List<VirtualFile> listResource(VirtualFile resource, Depth depth, TransferSession transferSession) throws VfsException {
        List<VirtualFile> resources = new ArrayList<VirtualFile>();
        resources.add(resource);

        if (Depth.One != depth
                && Depth.Infinity != depth) {
            return resources;
        }

        for (FileInfo entry : operationService.listRecursive(transferSession, resource)) {
            if (entry.getName().equals(VirtualPaths.currentDir())) {
                continue;
            }

            String entryPath = resource.getChild(entry.getName()).getPath();
            VirtualFile file = operationService.resolveFile(transferSession, entryPath);

            // With infinite depth, directories are descended into; the nested listing starts with the directory itself
            if (Depth.Infinity == depth
                    && file.isDirectory()) {
                resources.addAll(listResource(file, depth, transferSession));
            } else {
                resources.add(file);
            }
        }

        return resources;
    }

    private DavResource asResource(VirtualFile resource, Collection<PropertyCollector> collectors, HttpServletRequest request) throws IOException {
        URI uri = resourceUri(request, resource.getPath());
        DavResource davResource = resource.isDirectory() ? DavResource.collection(uri) : DavResource.nonCollection(uri);

        for (PropertyCollector collector : collectors) {
            collector.collect(davResource, resource);
        }

        return davResource;
    }

    private void renderPropfindResponse(Collection<DavResource> resources, Set<String> propertyNames, HttpServletResponse response) throws IOException {
        new PropfindResponseWriter(resources, propertyNames).write(response);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }

        return chars;
    }

    // Decodes an XOR-obfuscated string using a five-byte rotating key
    private static String xorDecode(char[] buf) {
        char[] chars = buf;

        for (int i = 0, c = chars.length; i < c; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 28;
                    break;
                case 1:
                    chars[i] ^= 58;
                    break;
                case 2:
                    chars[i] ^= 68;
                    break;
                case 3:
                    chars[i] ^= 16;
                    break;
                default:
                    chars[i] ^= 'M';
                    break;
            }
        }

        return new String(chars).intern();
    }

    private interface PropertyCollector {
        boolean accept(String propertyName);

        void collect(DavResource davResource, VirtualFile resource);
    }

    private class ResourceTypePropertyCollector implements PropertyCollector {
        private static final String propertyName = xorDecode(toXorChars(""));

        public boolean accept(String str) {
            return propertyName.equals(str);
        }

        public void collect(DavResource davResource, VirtualFile resource) {
            davResource.setProperty(new ResourceTypeProperty(resource.isDirectory()));
        }

        private static char[] toXorChars(String text) {
            char[] chars = text.toCharArray();

            if (chars.length < 2) {
                chars[0] ^= 3;
            }

            return chars;
        }

        private static String xorDecode(char[] buf) {
            char[] chars = buf;

            for (int i = 0, c = chars.length; i < c; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 51;
                        break;
                    case 1:
                        chars[i] ^= 70;
                        break;
                    case 2:
                        chars[i] ^= 15;
                        break;
                    case 3:
                        chars[i] ^= 10;
                        break;
                    default:
                        chars[i] ^= 3;
                        break;
                }
            }

            return new String(chars).intern();
        }
    }

    private class CreationDatePropertyCollector implements PropertyCollector {
        private static final String propertyName = xorDecode(toXorChars(""));

        public boolean accept(String str) {
            return propertyName.equals(str);
        }

        public void collect(DavResource davResource, VirtualFile resource) {
            davResource.setProperty(new CreationDateProperty(new Date(resource.lastModified())));
        }

        private static char[] toXorChars(String text) {
            char[] chars = text.toCharArray();

            if (chars.length < 2) {
                chars[0] ^= 0x26;
            }

            return chars;
        }

        private static String xorDecode(char[] buf) {
            char[] chars = buf;

            for (int i = 0, c = chars.length; i < c; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 53;
                        break;
                    case 1:
                        chars[i] ^= 80;
                        break;
                    case 2:
                        chars[i] ^= 24;
                        break;
                    case 3:
                        chars[i] ^= 44;
                        break;
                    default:
                        chars[i] ^= 38;
                        break;
                }
            }

            return new String(chars).intern();
        }
    }

    private class GetMethodPropertyCollector implements PropertyCollector {
        private ServletContext servletContext;
        private static final String[] getMethodNames = {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };

        private GetMethodPropertyCollector(ServletContext servletContext) {
            this.servletContext = servletContext;
        }

        public boolean accept(String str) {
            return getMethodNames[0].equals(str)
                    || getMethodNames[2].equals(str)
                    || getMethodNames[1].equals(str);
        }

        public void collect(DavResource davResource, VirtualFile resource) {
            davResource.setProperty(new GetLastModifiedProperty(new Date(resource.lastModified())));

            if (!resource.isDirectory()) {
                davResource.setProperty(new GetContentTypeProperty(mimeTypeOf(resource)));
                davResource.setProperty(new GetContentLengthProperty(resource.length()));
            }
        }

        private String mimeTypeOf(VirtualFile resource) {
            String mimeType = servletContext.getMimeType(resource.getName());

            return mimeType != null ? mimeType : getMethodNames[3];
        }

        private static char[] toXorChars(String text) {
            char[] chars = text.toCharArray();

            if (chars.length < 2) {
                chars[0] ^= 0x1c;
            }

            return chars;
        }

        private static String xorDecode(char[] buf) {
            char[] chars = buf;

            for (int i = 0, c = chars.length; i < c; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 14;
                        break;
                    case 1:
                        chars[i] ^= 56;
                        break;
                    case 2:
                        chars[i] ^= 29;
                        break;
                    case 3:
                        chars[i] ^= 91;
                        break;
                    default:
                        chars[i] ^= 28;
                        break;
                }
            }

            return new String(chars).intern();
        }
    }

    private class DisplayNamePropertyCollector implements PropertyCollector {
        private static final String propertyName = xorDecode(toXorChars(""));

        public boolean accept(String str) {
            return propertyName.equals(str);
        }

        public void collect(DavResource davResource, VirtualFile resource) {
            String displayName = resource.getName();

            if (displayName.length() != 0) {
                davResource.setProperty(new DisplayNameProperty(displayName));
            }
        }

        private static char[] toXorChars(String text) {
            char[] chars = text.toCharArray();

            if (chars.length < 2) {
                chars[0] ^= 0x20;
            }

            return chars;
        }

        private static String xorDecode(char[] buf) {
            char[] chars = buf;

            for (int i = 0, c = chars.length; i < c; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 88;
                        break;
                    case 1:
                        chars[i] ^= 29;
                        break;
                    case 2:
                        chars[i] ^= 16;
                        break;
                    case 3:
                        chars[i] ^= 118;
                        break;
                    default:
                        chars[i] ^= 32;
                        break;
                }
            }

            return new String(chars).intern();
        }
    }

    private class EntityTagPropertyCollector implements PropertyCollector {
        private static final String[] entityTagValues = {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };

        public boolean accept(String str) {
            return entityTagValues[1].equals(str);
        }

        public void collect(DavResource davResource, VirtualFile resource) {
            long pathHash = davResource.path.hashCode();
            long lastModifiedHash = new Date(resource.lastModified()).hashCode();
            String entityTag = String.format(entityTagValues[0], pathHash, lastModifiedHash);

            davResource.setProperty(new GetEntityTagProperty(entityTag));
        }

        private static char[] toXorChars(String text) {
            char[] chars = text.toCharArray();

            if (chars.length < 2) {
                chars[0] ^= 0x68;
            }

            return chars;
        }

        private static String xorDecode(char[] buf) {
            char[] chars = buf;

            for (int i = 0, c = chars.length; i < c; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 32;
                        break;
                    case 1:
                        chars[i] ^= 42;
                        break;
                    case 2:
                        chars[i] ^= 100;
                        break;
                    case 3:
                        chars[i] ^= 79;
                        break;
                    default:
                        chars[i] ^= 104;
                        break;
                }
            }

            return new String(chars).intern();
        }
    }

    private class LockDiscoveryPropertyCollector implements PropertyCollector {
        private static final String propertyName = xorDecode(toXorChars(""));

        private TransferSession transferSession;

        private LockDiscoveryPropertyCollector(TransferSession transferSession) {
            this.transferSession = transferSession;
        }

        public boolean accept(String str) {
            return propertyName.equals(str);
        }

        public void collect(DavResource davResource, VirtualFile resource) {
            Lock lock = operationService.getLock(transferSession, resource.getPath());

            if (lock != null) {
                davResource.setProperty(new LockDiscoveryProperty(lock));
            }
        }

        private static char[] toXorChars(String text) {
            char[] chars = text.toCharArray();

            if (chars.length < 2) {
                chars[0] ^= 0x3a;
            }

            return chars;
        }

        private static String xorDecode(char[] buf) {
            char[] chars = buf;

            for (int i = 0, c = chars.length; i < c; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] ^= 63;
                        break;
                    case 1:
                        chars[i] ^= 17;
                        break;
                    case 2:
                        chars[i] ^= 16;
                        break;
                    case 3:
                        chars[i] ^= 108;
                        break;
                    default:
                        chars[i] ^= 58;
                        break;
                }
            }

            return new String(chars).intern();
        }
    }

    private class PropfindResponseWriter extends DavResponseWriter {
        private final Collection<DavResource> resources;
        private final Set<String> propertyNames;

        private PropfindResponseWriter(Collection<DavResource> resources, Set<String> propertyNames) {
            super(207);
            this.resources = resources;
            this.propertyNames = propertyNames;
        }

        @Override
        protected void writeXmlBody(XMLWriter xmlWriter, String encoding) {
            xmlWriter.writeXMLHeader();

            List<ResponseElement> responseElements = new ArrayList<ResponseElement>();

            for (DavResource resource : resources) {
                List<PropStatElement> propStatElements = new ArrayList<PropStatElement>();

                DavProperty[] foundProperties = foundPropertiesFor(resource);

                if (foundProperties.length != 0) {
                    propStatElements.add(new PropStatElement(200, foundProperties));
                }

                DavProperty[] notFoundProperties = notFoundPropertiesFor(resource);

                if (notFoundProperties.length != 0) {
                    propStatElements.add(new PropStatElement(404, notFoundProperties));
                }

                PropStatElement[] propStatElementsArr = propStatElements.toArray(new PropStatElement[propStatElements.size()]);
                responseElements.add(new ResponseElement(resource.path, propStatElementsArr));
            }

            ResponseElement[] responseElementsArr = responseElements.toArray(new ResponseElement[responseElements.size()]);
            new MultiStatusElement(responseElementsArr).write(encoding, xmlWriter);
        }

        private DavProperty[] foundPropertiesFor(DavResource resource) {
            List<DavProperty> foundProperties = new ArrayList<DavProperty>();
            Iterator<DavProperty> properties = resource.properties();

            while (properties.hasNext()) {
                DavProperty property = properties.next();
                foundProperties.add(property);
            }

            return foundProperties.toArray(new DavProperty[foundProperties.size()]);
        }

        private DavProperty[] notFoundPropertiesFor(DavResource resource) {
            List<DavProperty> notFoundProperties = new ArrayList<DavProperty>();

            for (String name : propertyNames) {
                if (resource.getProperty(name) == null) {
                    notFoundProperties.add(new BaseDavProperty(name));
                }
            }

            return notFoundProperties.toArray(new DavProperty[notFoundProperties.size()]);
        }
    }
}
