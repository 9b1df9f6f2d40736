package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.AS2MessagingService;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceException;
import com.elrorio.util.resources.ResourceFactory;
import com.elrorio.util.resources.ResourceHandle;

public class FileTransferResource implements ResourceFactory {

    private final EventBus settings;
    private final String profileName;
    private final AS2MessagingService as2Settings;
    private final OftpTransferService transferContext;

    public FileTransferResource(EventBus settings, String profileName, AS2MessagingService as2Settings, OftpTransferService transferContext) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(profileName);
        this.profileName = profileName;
        Parameters.assertNotNull(as2Settings);
        this.as2Settings = as2Settings;
        Parameters.assertNotNull(transferContext);
        this.transferContext = transferContext;
    }

    @Override
    public ResourceHandle open(ResourceDescriptor resource) throws ResourceException {
        FileTransfer transfer = null;
        try {
            transfer = new TransferFactory(settings, profileName, as2Settings, transferContext).dispatch(resource).getTransfer();
            transfer.connect();
            ((RemoteResourceDescriptor) resource).getRemoteDirectory().applyTo(transfer);
            return createResource(resource, transfer);
        } catch (Exception e) {
            closeDebugStream(transfer);
            throw new ResourceException(e);
        }
    }

    private TransferResource createResource(ResourceDescriptor resource, FileTransfer transfer) {
        return new TransferResource(resource, transfer);
    }

    private void closeDebugStream(FileTransfer transfer) {
        if (transfer != null) {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }
}
