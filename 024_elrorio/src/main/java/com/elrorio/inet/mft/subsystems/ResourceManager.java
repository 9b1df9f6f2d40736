package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.ResourceListRequest;
import com.elrorio.inet.transfer.ResourceListRequestHandler;
import com.elrorio.inet.transfer.ResourcePoolRequest;
import com.elrorio.inet.transfer.ResourcePoolRequestHandler;
import com.elrorio.inet.transfer.ResourceRequest2;
import com.elrorio.inet.transfer.ResourceRequestHandler3;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.ReverseProxyDeletedEvent;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.resources.QuotedResourcePool;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceFactory;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceManager extends AbstractService<EventContext> implements ResourceRequestHandler3, ResourcePoolRequestHandler, ResourceListRequestHandler {

   private static final int POOL_SIZE = 10;
   private static final int IMPORT_TIMEOUT_MS = 60000;
   private static final String[] encodedStrings = new String[] {
           decode(prepare("")),
           decode(prepare("")),
           decode(prepare("")),
           decode(prepare("")),
           decode(prepare("")),
           decode(prepare("")),
           decode(prepare("")),
           decode(prepare(""))
   };

   private final Map<String, ResourceDescriptor> descriptors;
   private final ResourceFactory factory;
   private final QuotedResourcePool pool;
   private final Logger logger;

   public ResourceManager(ResourceDescriptor[] descriptors,
                          ResourceFactory factory) throws Exception {
      this.descriptors = buildDescriptorMap(descriptors);
      Assert.notNull(factory);
      this.factory = factory;
      this.pool = new QuotedResourcePool();
      this.logger = Logger.getLogger(encodedStrings[0]);
      logInitialized();
   }

   public synchronized void lookupDescriptor(ResourceRequest2 request, EventContext context) throws RequestException {
      String name = request.getName();
      ResourceDescriptor descriptor = descriptors.get(name);
      if (descriptor == null) {
         throw new RequestException(request, String.format(encodedStrings[1], name));
      }
      request.setResource(descriptor);
   }

   public synchronized void handleResourcePool(ResourcePoolRequest request, EventContext context) throws RequestException {
      request.setResourcePool(pool);
   }

   public synchronized void listDescriptors(ResourceListRequest request, EventContext context) throws RequestException {
      Collection<ResourceDescriptor> collection = descriptors.values();
      request.setDescriptors(collection.toArray(new ResourceDescriptor[collection.size()]));
   }

   public synchronized void addDescriptor(ResourceDescriptor descriptor) {
      descriptors.put(descriptor.getName(), descriptor);
      fireProxyUpdated(descriptor);
   }

   public synchronized void removeDescriptor(String name) {
      ResourceDescriptor resourceDescriptor = descriptors.remove(name);
      if (resourceDescriptor != null) {
         fireProxyDeleted(resourceDescriptor);
      }
   }

   public synchronized ResourceDescriptor[] getDescriptors() {
      return Algorithms.toArray(descriptors.values(), ResourceDescriptor.class);
   }

   @Override
   public String toString() {
      return encodedStrings[5] +
             descriptors +
             encodedStrings[4] +
             pool +
             '}';
   }


   @Override
   protected void actualStart() throws Exception {
      pool.start(new QuotedResourcePool.Importer(factory, POOL_SIZE, IMPORT_TIMEOUT_MS));
      logStarted();
      attachListeners();
   }

   @Override
   protected void actualStop() {
      detachListeners();
      pool.stop();
      logStopped();
   }

   @Override
   protected void actualDispose() {
      logDisposed();
   }

   protected void attachListeners() {
      context.attach(this, ResourceRequest2.class);
      context.attach(this, ResourcePoolRequest.class);
      context.attach(this, ResourceListRequest.class);
   }

   protected void detachListeners() {
      context.detach(this, ResourceRequest2.class);
      context.detach(this, ResourcePoolRequest.class);
      context.detach(this, ResourceListRequest.class);
   }

   private Map<String, ResourceDescriptor> buildDescriptorMap(ResourceDescriptor[] descriptors) {
      Map<String, ResourceDescriptor> map = CollectionTools.newMap();
      for (ResourceDescriptor descriptor : descriptors) {
         map.put(descriptor.getName(), descriptor);
      }
      return map;
   }

   private void fireProxyUpdated(ResourceDescriptor descriptor) {
      String hostname = "";
      int port = 0;

      if (descriptor instanceof FtpResourceDescriptor) {
         hostname = ((FtpResourceDescriptor) descriptor).getHost();
         port = ((FtpResourceDescriptor) descriptor).getPort();
      }

      else if (descriptor instanceof SftpResourceDescriptor) {
         hostname = ((SftpResourceDescriptor) descriptor).getHost();
         port = ((SftpResourceDescriptor) descriptor).getPort();
      }

      else if (descriptor instanceof WebDavResourceDescriptor) {
         hostname = ((WebDavResourceDescriptor) descriptor).getHost();
         port = ((WebDavResourceDescriptor) descriptor).getPort();
      }

      ReverseProxyUpdatedEvent updatedEvent = new ReverseProxyUpdatedEvent(context, descriptor, hostname, port);
      updatedEvent.fire();
   }

   private void fireProxyDeleted(ResourceDescriptor descriptor) {
      String hostname = "";
      int port = 0;

      if (descriptor instanceof FtpResourceDescriptor) {
         hostname = ((FtpResourceDescriptor) descriptor).getHost();
         port = ((FtpResourceDescriptor) descriptor).getPort();
      }

      else if (descriptor instanceof SftpResourceDescriptor) {
         hostname = ((SftpResourceDescriptor) descriptor).getHost();
         port = ((SftpResourceDescriptor) descriptor).getPort();
      }

      else if (descriptor instanceof WebDavResourceDescriptor) {
         hostname = ((WebDavResourceDescriptor) descriptor).getHost();
         port = ((WebDavResourceDescriptor) descriptor).getPort();
      }

      ReverseProxyDeletedEvent updatedEvent = new ReverseProxyDeletedEvent(context, descriptor, hostname, port);
      updatedEvent.fire();
   }

   private void logInitialized() {
      if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, encodedStrings[3]);
   }

   private void logStarted() {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, String.format(encodedStrings[7], context.getName()));
      }
      if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
   }

   private void logStopped() {
      if (logger.isLoggable(Level.INFO)) {
         logger.log(Level.INFO, String.format(encodedStrings[2], context.getName()));
      }
   }

   private void logDisposed() {
      if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, encodedStrings[6]);
   }

   private static char[] prepare(String x) {
      char[] a = x.toCharArray();
      if (a.length < 2) a[0] ^= 0x79;
      return a;
   }

   private static String decode(char[] encrypted) {
      for (int i = 0, j = encrypted.length; i < j; i++) {
         char key;
         switch (i % 5) {
            case 0:
               key = (char) 0x11;
               break;
            case 1:
               key = (char) 0x26;
               break;
            case 2:
               key = (char) 0x0b;
               break;
            case 3:
               key = (char) 0x5b;
               break;
            default:
               key = (char) 0x79;
               break;
         }
         encrypted[i] = (char) (encrypted[i] ^ key);
      }
      return new String(encrypted).intern();
   }
}
