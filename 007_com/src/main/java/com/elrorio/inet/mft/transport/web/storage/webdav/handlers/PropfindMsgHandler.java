package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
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
import com.elrorio.util.IoUtils;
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

public class PropfindMsgHandler extends AbstractMessageHandler implements PropfindMsg.Handler {

   private static final String[] names;

   public PropfindMsgHandler(VfsOperations VfsOperations) {
      super(VfsOperations);
   }

   @Override
   public void handle(SessionEvent t) {
      ServerSession serverSession = t.getServerSession();
      serverSession.setAttribute(names[0], PropfindMsg.class);
      serverSession.bind(PropfindMsg.class, this);
   }

   @Override
   public void handle(PropfindMsg m) {
      HttpServletRequest request = m.getRequest();
      HttpServletResponse response = m.getResponse();

      try {
         TransferSession operationContext = getOperationContext(m.getSession());
         String relativePath = getRelativePath(request);
         VirtualFile virtualFile = operationService.getFile(operationContext, relativePath);
         if (!virtualFile.exists()) {
            throw new FileNotFoundException();
         }

         Depth depth = getDepth(request, Depth.Infinity);
         Set<String> requestedProperties = getRequestedProperties(request);
         Collection<PropertyCollector> propertyCollectors = propertyCollectors(requestedProperties, operationContext, request);
         Collection<DavResource> resources = resourceProperties(virtualFile, depth, propertyCollectors, operationContext, request);

         renderPropfindResponse(resources, requestedProperties, response);

      } catch (FileNotFoundException e) {
         sendError(response, HttpServletResponse.SC_NOT_FOUND);
      } catch (UnsupportedDepthException e) {
         sendUnsupportedDepthResponse(response);
      } catch (SecurityException e) {
         sendError(response, HttpServletResponse.SC_FORBIDDEN);
      } catch (Throwable t) {
         sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      } finally {
         m.complete();
      }
   }

   private Collection<DavResource> resourceProperties(VirtualFile fsElement, Depth depth, Collection<PropertyCollector> propertyCollectors, TransferSession operationContext, HttpServletRequest request) throws Exception {
      Collection<DavResource> properties = new ArrayList<>();
      DavResource resource = asDavResource(fsElement.getProperty(), propertyCollectors, request);
      if (Depth.Zero == depth) {
         properties.add(resource);
      } else if (Depth.One == depth) {
         properties.add(resource);
         try (FileEntryCursor fsElementProperties = operationService.getFileMetadata(operationContext, fsElement)) {
            for (FileEntry property : fsElementProperties) {
               properties.add(asDavResource(property, propertyCollectors, request));
            }
         }
      } else if (Depth.Infinity == depth) {
         if (fsElement.isDirectory()) {
            throw new UnsupportedDepthException();
         }
         properties.add(resource);
      } else {
         return properties;
      }
      return properties;
   }

   private Collection<PropertyCollector> propertyCollectors(Set<String> requestedProperties, TransferSession operationContext, HttpServletRequest servletRequest) {
      PropertyCollector[] allPropertyCollectors = allPropertyCollectors(operationContext, servletRequest);
      if (requestedProperties.isEmpty()) {
         return Arrays.asList(allPropertyCollectors);
      }
      Collection<PropertyCollector> propertyCollectors = new ArrayList<>();
      for (String eachRequestedProperty : requestedProperties) {
         for (PropertyCollector eachPropertyCollector : allPropertyCollectors) {
            if (eachPropertyCollector.accept(eachRequestedProperty)) {
               propertyCollectors.add(eachPropertyCollector);
            }
         }
      }
      return propertyCollectors;
   }

   private Set<String> getRequestedProperties(HttpServletRequest request) throws IOException {
      if (request.getContentLengthLong() <= 0) {
         return Collections.emptySet();
      }

      ServletInputStream inputStream = null;
      try {
         inputStream = request.getInputStream();
         Document responseDoc = DomTools.parseDocument(request.getInputStream());
         Element firstChild = DomTools.findSuccessor(responseDoc, names[3], names[2]);
         if ((firstChild == null) || DomTools.hasChild(firstChild, names[1])) {
            return Collections.emptySet();
         }
         Set<String> requestedProperties = new HashSet<>();
         List<Element> prop = DomTools.getChildren(DomTools.findSuccessor(firstChild, names[4]));
         for (Element eachProp : prop) {
            requestedProperties.add(eachProp.getLocalName());
         }
         return requestedProperties;
      } catch (ParserConfigurationException | SAXException e) {
         throw IoUtils.asIOException(e);
      } finally {
         IoUtils.closeQuietly(inputStream);
      }
   }

   private PropertyCollector[] allPropertyCollectors(TransferSession operationContext, HttpServletRequest request) {
      return new PropertyCollector[]{new ResourceTypePropertyCollector(), new CreationDatePropertyCollector(), new GetMethodPropertyCollector(request.getServletContext()), new DisplayNamePropertyCollector(), new EntityTagPropertyCollector(), new LockDiscoveryPropertyCollector(operationContext)};
   }

   private DavResource asDavResource(FileEntry property, Collection<PropertyCollector> propertyCollectors, HttpServletRequest request) throws IOException {
      String propertyPath = property.getPath();
      URI uri = resourceUri(request, propertyPath);
      DavResource res = property.isDirectory() ? DavResource.collection(uri, propertyPath) : DavResource.nonCollection(uri, propertyPath);
      for (PropertyCollector eachPropertyCollector : propertyCollectors) {
         eachPropertyCollector.collect(res, property);
      }
      return res;
   }

   private void renderPropfindResponse(Collection<DavResource> resources, Set<String> requestedProperties, HttpServletResponse response) throws IOException {
      MultiStatusElement multiStatusElement = createResponseElement(resources, requestedProperties);
      // 207 Multi-Status
      DavResponseWriter responseOutput = new DavResponseWriter(207);
      responseOutput.write(multiStatusElement, response);
   }

   private MultiStatusElement createResponseElement(Collection<DavResource> resources, Set<String> requestedProperties) {
      List<ResponseElement> responseElements = new ArrayList<>(resources.size());
      for (DavResource res : resources) {
         List<PropStatElement> statusElements = new ArrayList<>();

         DavProperty[] foundProperties = foundPropertiesFor(res);
         if (foundProperties.length != 0) {
            statusElements.add(new PropStatElement(HttpServletResponse.SC_OK, foundProperties));
         }

         DavProperty[] notFoundProperties = notFoundPropertiesFor(res, requestedProperties);
         if (notFoundProperties.length != 0) {
            statusElements.add(new PropStatElement(HttpServletResponse.SC_NOT_FOUND, notFoundProperties));
         }

         PropStatElement[] pes = statusElements.toArray(new PropStatElement[statusElements.size()]);
         responseElements.add(new ResponseElement(res.getHref(), pes));
      }
      return new MultiStatusElement(responseElements);
   }

   private DavProperty[] foundPropertiesFor(DavResource res) {
      List<DavProperty> davProperties = new ArrayList<>();
      for (Iterator<DavProperty> it = res.properties(); it.hasNext(); ) {
         davProperties.add(it.next());
      }
      return davProperties.toArray(new DavProperty[davProperties.size()]);
   }

   private DavProperty[] notFoundPropertiesFor(DavResource res, Set<String> requestedProperties) {
      List<DavProperty> notFoundProperties = new ArrayList<>();
      for (String eachRequestedProperty : requestedProperties) {
         DavProperty davProperty = res.getProperty(eachRequestedProperty);
         if (davProperty == null) {
            notFoundProperties.add(new BaseDavProperty(eachRequestedProperty));
         }
      }
      return notFoundProperties.toArray(new DavProperty[notFoundProperties.size()]);
   }

   private void sendUnsupportedDepthResponse(HttpServletResponse response) {
      sendError(response, HttpServletResponse.SC_FORBIDDEN, names[5]);
   }

   // Strings are stored masked: each char is xored with the key and the mask entry for its position
   private static String unmask(String masked, int key, int[] mask) {
      char[] chars = masked.toCharArray();
      int index = 0;
      do {
         chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   // A packed block holds masked strings, each after the first preceded by its length as a char
   private static int unpackStrings(String packed, int firstLength, int key, int[] mask, String[] out, int start) {
      int index = start;
      int length = firstLength;
      int offset = 0;
      while (true) {
         out[index++] = unmask(packed.substring(offset, offset + length), key, mask);
         offset += length;
         if (offset >= packed.length()) {
            return index;
         }
         length = packed.charAt(offset);
         offset++;
      }
   }

   static {
      int[] mask = {116, 80, 114, 112, 97, 59, 82};
      String[] strings = new String[6];
      int next = unpackStrings("", 8, 72, mask, strings, 0);
      unpackStrings("", 4, 61, mask, strings, next);
      names = strings;
   }

   private static class ResourceTypePropertyCollector implements PropertyCollector {

      private static final String propertyName;

      @Override
      public boolean accept(String propertyName) {
         return ResourceTypePropertyCollector.propertyName.equals(propertyName);
      }

      @Override
      public void collect(DavResource davResource, FileEntry property) {
         davResource.setProperty(new ResourceTypeProperty(property.isDirectory()));
      }

      static {
         propertyName = unmask("", 116, new int[]{69, 112, 97, 84, 67, 60, 61});
      }
   }

   private static class CreationDatePropertyCollector implements PropertyCollector {

      private static final String propertyName;

      @Override
      public boolean accept(String propertyName) {
         return CreationDatePropertyCollector.propertyName.equals(propertyName);
      }

      @Override
      public void collect(DavResource davResource, FileEntry property) {
         davResource.setProperty(new CreationDateProperty(new Date(property.getLastModified())));
      }

      static {
         propertyName = unmask("", 12, new int[]{77, 27, 114, 95, 32, 105, 66});
      }
   }
   private static class GetMethodPropertyCollector implements PropertyCollector {

      private static final String[] names;

      private ServletContext servletContext;

      private GetMethodPropertyCollector(ServletContext servletContext) {
         this.servletContext = servletContext;
      }

      @Override
      public boolean accept(String propertyName) {
         return GetMethodPropertyCollector.names[0].equals(propertyName) || GetMethodPropertyCollector.names[1].equals(propertyName) || GetMethodPropertyCollector.names[2].equals(propertyName);
      }

      @Override
      public void collect(DavResource davResource, FileEntry property) {
         davResource.setProperty(new GetLastModifiedProperty(new Date(property.getLastModified())));

         if (!property.isDirectory()) {
            davResource.setProperty(new GetContentTypeProperty(mimeTypeOf(property)));
            davResource.setProperty(new GetContentLengthProperty(property.getSize()));
         }
      }

      private String mimeTypeOf(FileEntry property) {
         String mimeType = servletContext.getMimeType(property.getName());
         return mimeType != null ? mimeType : GetMethodPropertyCollector.names[3];
      }

      static {
         int[] mask = {35, 95, 42, 100, 38, 34, 29};
         String[] strings = new String[4];
         int next = unpackStrings("", 15, 50, mask, strings, 0);
         unpackStrings("", 16, 76, mask, strings, next);
         names = strings;
      }
   }

   private static class DisplayNamePropertyCollector implements PropertyCollector {

      private static final String propertyName;

      @Override
      public boolean accept(String propertyName) {
         return DisplayNamePropertyCollector.propertyName.equals(propertyName);
      }

      @Override
      public void collect(DavResource davResource, FileEntry property) {
         String fsElementName = property.getName();
         if (fsElementName.length() != 0) {
            davResource.setProperty(new DisplayNameProperty(fsElementName));
         }
      }

      static {
         propertyName = unmask("", 43, new int[]{39, 95, 107, 96, 19, 40, 35});
      }
   }

   private static class EntityTagPropertyCollector implements PropertyCollector {

      private static final String[] names;

      @Override
      public boolean accept(String propertyName) {
         return EntityTagPropertyCollector.names[1].equals(propertyName);
      }

      @Override
      public void collect(DavResource davResource, FileEntry property) {
         String href = davResource.getHref();
         long hrefHash = href.hashCode();
         long lastModifiedHash = new Date(property.getLastModified()).hashCode();
         String eTag = String.format(EntityTagPropertyCollector.names[0], hrefHash, lastModifiedHash);
         davResource.setProperty(new GetEntityTagProperty(eTag));
      }

      static {
         String[] strings = new String[2];
         unpackStrings("", 5, 49, new int[]{109, 37, 99, 64, 2, 75, 44}, strings, 0);
         names = strings;
      }
   }

   private class LockDiscoveryPropertyCollector implements PropertyCollector {

      private TransferSession operationContext;
      private static final String propertyName;

      private LockDiscoveryPropertyCollector(TransferSession operationContext) {
         this.operationContext = operationContext;
      }

      @Override
      public boolean accept(String propertyName) {
         return LockDiscoveryPropertyCollector.propertyName.equals(propertyName);
      }

      @Override
      public void collect(DavResource resource, FileEntry property) {
         Lock lock = operationService.getLock(operationContext, resource.getPath());
         if (lock != null) {
            resource.setProperty(new LockDiscoveryProperty(lock));
         }
      }

      static {
         propertyName = unmask("", 115, new int[]{56, 107, 31, 117, 24, 78, 78});
      }
   }

   private interface PropertyCollector {

      boolean accept(String propertyName);

      void collect(DavResource davResource, FileEntry property);
   }
}
