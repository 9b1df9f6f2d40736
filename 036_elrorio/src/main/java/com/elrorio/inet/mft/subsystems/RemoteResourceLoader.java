package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.util.EventBus;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.resources.PooledResource;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceException;
import com.elrorio.util.resources.ResourceFactory;

public class RemoteResourceLoader implements ResourceFactory {

    private final EventBus registry;
    private final String partnerName;
    private final AS2MessageService settings;
    private final OftpMessageRepositoryManager credentials;

    public RemoteResourceLoader(EventBus registry, String partnerName, AS2MessageService settings, OftpMessageRepositoryManager credentials) {
        Preconditions.checkNotNull(registry);
        this.registry = registry;
        Preconditions.checkNotNull((Object) partnerName);
        this.partnerName = partnerName;
        Preconditions.checkNotNull(settings);
        this.settings = settings;
        Preconditions.checkNotNull(credentials);
        this.credentials = credentials;
    }

    @Override
    public PooledResource acquire(ResourceDescriptor descriptor) throws ResourceException {
        FileTransfer transfer = null;
        try {
            transfer = new ResourceTransferBuilder(registry, partnerName, settings, credentials).applyDescriptor(descriptor).getTransfer();
            transfer.connect();
            ((RemoteResourceDescriptor) descriptor).getRemoteDirectory().applyTo(transfer);
            return wrapResource(descriptor, transfer);
        } catch (Exception e) {
            closeQuietly(transfer);
            throw new ResourceException(e);
        }
    }

    private FileTransferResource wrapResource(ResourceDescriptor descriptor, FileTransfer transfer) {
        return new FileTransferResource(descriptor, transfer);
    }


    private void closeQuietly(FileTransfer transfer) {
        if (null != transfer)
            IoUtils.closeQuietly(transfer.getDebugStream());
    }
}
