package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.as2.AS2MessagingService;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceFactory;

public class FileTransferResourceProvider implements ResourceSource {

    private final EventBus settings;
    private final AS2MessagingService as2Settings;
    private final OftpTransferService transferContext;

    public FileTransferResourceProvider(EventBus settings, AS2MessagingService as2Settings, OftpTransferService transferContext) {
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(as2Settings);
        this.as2Settings = as2Settings;
        Parameters.assertNotNull(transferContext);
        this.transferContext = transferContext;
    }

    @Override
    public ResourceFactory createFactory(String name) {
        return new FileTransferResource(settings, name, as2Settings, transferContext);
    }
}
