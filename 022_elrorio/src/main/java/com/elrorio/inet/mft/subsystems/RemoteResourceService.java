package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.filetransfer.ListResourceDescriptorsHandler;
import com.elrorio.inet.filetransfer.ListResourceDescriptorsRequest;
import com.elrorio.inet.filetransfer.ResolveResourceDescriptorHandler;
import com.elrorio.inet.filetransfer.ResolveResourceDescriptorRequest;
import com.elrorio.inet.filetransfer.ResourcePoolRequest;
import com.elrorio.inet.filetransfer.ResourcePoolRequestHandler;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.Time;
import com.elrorio.util.resources.ResourceConfig;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceFactory;
import com.elrorio.util.resources.ResourcePoolService;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;

public class RemoteResourceService extends AbstractService<EventBus>
    implements ResolveResourceDescriptorHandler, ResourcePoolRequestHandler, ListResourceDescriptorsHandler {
  private static final int POOL_SIZE = 10;
  private static final Time CHECK_INTERVAL = Time.minutes(1L);

  private final RemoteResourceManager service;
  private final ResourceFactory resourceSource;
  private final ResourcePoolService resourcePool;

  public RemoteResourceService(RemoteResourceManager service, ResourceFactory resourceSource) {
    Parameters.assertNotNull(service);
    this.service = service;
    Parameters.assertNotNull(resourceSource);
    this.resourceSource = resourceSource;
    this.resourcePool = new ResourcePoolService();
  }

  public void testConnection(RemoteResourceDescriptor resourceDescriptor) throws Exception {
    try (TransferResource resource = (TransferResource) resourceSource.create(resourceDescriptor)) {
      FileTransfer client = resource.getFileTransfer();
      if (client instanceof AmazonS3FileTransfer) {
        ((AmazonS3FileTransfer) client).test();
      }
    }
  }

  @Override
  public void resolveDescriptor(ResolveResourceDescriptorRequest resolveResourceDescriptor, EventBus eventBus)
      throws EventException {
    try {
      resolveResourceDescriptor.descriptor = service.findRemoteDescriptor(config.getName(),
          resolveResourceDescriptor.name);
    } catch (Exception ex) {
      throw new EventException(resolveResourceDescriptor, ex);
    }
  }

  @Override
  public void provideResources(ResourcePoolRequest provideResources, EventBus eventBus)
      throws EventException {
    provideResources.pool = resourcePool;
  }

  @Override
  public void listResources(ListResourceDescriptorsRequest taskListResourceDescriptor, EventBus eventBus)
      throws EventException {
    try {
      Collection<RemoteResourceDescriptor> descriptors = service.listPage(
          config.getName(), PageRequest.allRecords()).getRecords();
      taskListResourceDescriptor.descriptors = descriptors.toArray(new ResourceDescriptor[descriptors.size()]);
    } catch (Exception ex) {
      throw new EventException(taskListResourceDescriptor, ex);
    }
  }

  @Override
  protected void actualStart() throws Exception {
    resourcePool.start(new ResourceConfig(resourceSource, POOL_SIZE, CHECK_INTERVAL));
    registerListeners();
  }

  @Override
  protected void actualStop() {
    unregisterListeners();
    resourcePool.stop();
  }

  protected void registerListeners() {
    config.subscribe(this, ResolveResourceDescriptorRequest.class);
    config.subscribe(this, ResourcePoolRequest.class);
    config.subscribe(this, ListResourceDescriptorsRequest.class);
  }

  protected void unregisterListeners() {
    config.unsubscribe(this, ResolveResourceDescriptorRequest.class);
    config.unsubscribe(this, ResourcePoolRequest.class);
    config.unsubscribe(this, ListResourceDescriptorsRequest.class);
  }
}
