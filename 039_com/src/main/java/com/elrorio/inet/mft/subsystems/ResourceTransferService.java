package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.AmazonS3FileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.SmbFileTransfer;
import com.elrorio.inet.mft.DescriptorEvent;
import com.elrorio.inet.mft.DescriptorListener;
import com.elrorio.inet.mft.ListingProvider;
import com.elrorio.inet.mft.ResourceListEvent;
import com.elrorio.inet.mft.ResourcePoolEvent;
import com.elrorio.inet.mft.ResourceProvider;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.util.EventException;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.resources.PoolSettings;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceFactory;
import com.elrorio.util.resources.ResourcePool;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;

public class ResourceTransferService extends AbstractService<EventContext> implements DescriptorListener, ResourceProvider, ListingProvider {

    private static final int poolSize = 10;
    private static final Time maxIdleTime = Time.minutes(1L);

    private final MftServer server;
    private final ResourceFactory resourceFactory;
    private final ResourcePool resourcePool;

    public ResourceTransferService(MftServer server, ResourceFactory resourceFactory) {
        Parameters.assertNotNull(server);
        this.server = server;
        Parameters.assertNotNull(resourceFactory);
        this.resourceFactory = resourceFactory;
        this.resourcePool = new ResourcePool();
    }

    public void testConnection(RemoteResourceDescriptor remoteResourceDescriptor) throws Exception {
        try (FileTransferResource resource = (FileTransferResource) resourceFactory.create(remoteResourceDescriptor)) {
            FileTransfer fileTransfer = resource.getTransfer();
            if (fileTransfer instanceof AmazonS3FileTransfer) {
                ((AmazonS3FileTransfer) fileTransfer).test();
            }
            if (fileTransfer instanceof SmbFileTransfer) {
                ((SmbFileTransfer) fileTransfer).test();
            }
        }
    }

    public String[] getKmsKeys(RemoteResourceDescriptor remoteResourceDescriptor) throws Exception {
        try (FileTransferResource resource = (FileTransferResource) resourceFactory.create(remoteResourceDescriptor)) {
            AmazonS3FileTransfer fileTransfer = (AmazonS3FileTransfer) resource.getTransfer();
            return fileTransfer.kmsKeys();
        }
    }

    @Override
    public void resolveDescriptor(DescriptorEvent event, EventContext caller) throws EventException {
        try {
            event.descriptor = this.server.findDescriptor(this.context.getName(), event.name);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    public void provideResourcePool(ResourcePoolEvent event, EventContext caller) throws EventException {
        event.pool = this.resourcePool;
    }

    @Override
    public void listResources(ResourceListEvent event, EventContext caller) throws EventException {
        try {
            String subsystem = this.context.getName();
            PageRequest pageRequest = PageRequest.allRecords();
            Page<? extends ResourceDescriptor> page = this.server.listDescriptors(subsystem, pageRequest);
            Collection<? extends ResourceDescriptor> collection = page.getRecords();
            event.descriptors = (ResourceDescriptor[]) collection.toArray(new ResourceDescriptor[collection.size()]);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        this.resourcePool.start(new PoolSettings(this.resourceFactory, poolSize, maxIdleTime));
        this.attachListeners();
    }

    @Override
    protected void actualStop() {
        this.detachListeners();
        this.resourcePool.stop();
    }

    protected void attachListeners() {
        this.context.attach(this, DescriptorEvent.class);
        this.context.attach(this, ResourcePoolEvent.class);
        this.context.attach(this, ResourceListEvent.class);
    }

    protected void detachListeners() {
        this.context.detach(this, DescriptorEvent.class);
        this.context.detach(this, ResourcePoolEvent.class);
        this.context.detach(this, ResourceListEvent.class);
    }
}
