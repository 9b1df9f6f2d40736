package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.functions.GetSecretFunction;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.inet.mftserver.operation.AdHocTransferService;
import com.elrorio.inet.mftserver.operation.HostCertificateStore;
import com.elrorio.inet.mftserver.operation.HostPublicKeyStore;
import com.elrorio.inet.mftserver.operation.ServerKeyStore;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceException;
import com.elrorio.util.resources.ResourceProvider;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.workflow.ExpressionContext;

public class TransferResourceService extends AbstractService<AdHocTransferService> implements ResourceProvider {
    final AS2MessageService owner;
    private final TransferConfig config;
    final ServerKeyStore repository;
    final HostCertificateStore reader;
    final HostPublicKeyStore writer;
    private ExpressionContext expressionContext;

    public TransferResourceService(AS2MessageService messageService, TransferConfig config, ServerKeyStore repository, HostCertificateStore reader, HostPublicKeyStore writer) {
        Parameters.assertNotNull(messageService);
        this.owner = messageService;
        Parameters.assertNotNull(config);
        this.config = config;
        Parameters.assertNotNull(repository);
        this.repository = repository;
        Parameters.assertNotNull(reader);
        this.reader = reader;
        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    @Override
    public Resource openResource(ResourceDescriptor descriptor) throws ResourceException {
        FileTransfer transfer = null;

        try {
            transfer = new FileTransferFactory(this).create(descriptor, this.expressionContext);
            transfer.connect();
            ((RemoteResourceDescriptor)descriptor).getRemoteDirectory().applyTo(transfer);
            return this.createResource(descriptor, transfer);
        } catch (Exception e) {
            this.closeTransfer(transfer);
            throw new ResourceException(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        this.expressionContext = new ExpressionContext();
        GetSecretFunction fn = new GetSecretFunction(this.secretStore);
        this.expressionContext.setFunction(fn.getName(), fn);
    }

    private FileTransferResource createResource(ResourceDescriptor descriptor, FileTransfer transfer) {
        return new FileTransferResource(descriptor, transfer);
    }

    private void closeTransfer(FileTransfer transfer) {
        if (transfer != null) {
            StreamCloser.close(transfer.getDebugStream());
        }

    }
}
