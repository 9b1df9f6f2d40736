package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.functions.GetSecretFunction;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.As2Subsystem;
import com.elrorio.inet.mftserver.operation.ClientFactory;
import com.elrorio.inet.mftserver.operation.FileFactory;
import com.elrorio.inet.mftserver.operation.OperationContext;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.Resource;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceException;
import com.elrorio.util.resources.ResourceProvider;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.workflow.ExpressionContext;

public class FileTransferService extends AbstractService<OperationContext> implements ResourceProvider {

    final As2Subsystem owner;
    private final ResourceSettings settings;
    final ClientFactory clientFactory;
    final SessionFactory sessionFactory;
    final FileFactory fileFactory;

    private ExpressionContext expressionContext;

    public FileTransferService(As2Subsystem owner, ResourceSettings settings, ClientFactory clientFactory,
            SessionFactory sessionFactory, FileFactory fileFactory) {
        Parameters.assertNotNull(owner);
        this.owner = owner;
        Parameters.assertNotNull(settings);
        this.settings = settings;
        Parameters.assertNotNull(clientFactory);
        this.clientFactory = clientFactory;
        Parameters.assertNotNull(sessionFactory);
        this.sessionFactory = sessionFactory;
        Parameters.assertNotNull(fileFactory);
        this.fileFactory = fileFactory;
    }

    @Override
    public Resource getResource(ResourceDescriptor resourceDescriptor) throws ResourceException {
        FileTransfer fileTransfer = null;
        try {
            FileTransferFactory task = new FileTransferFactory(this);
            fileTransfer = task.create(resourceDescriptor, expressionContext);
            fileTransfer.connect();
            RemoteResourceDescriptor descriptor = (RemoteResourceDescriptor) resourceDescriptor;
            descriptor.getRemoteDirectory().applyTo(fileTransfer);
            return wrap(resourceDescriptor, fileTransfer);
        } catch (Exception e) {
            closeQuietly(fileTransfer);
            throw new ResourceException(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        expressionContext = new ExpressionContext();
        GetSecretFunction secret = new GetSecretFunction(context);
        expressionContext.setFunction(secret.getName(), secret);
    }

    private FileTransferResource wrap(ResourceDescriptor resourceDescriptor, FileTransfer fileTransfer) {
        return new FileTransferResource(resourceDescriptor, fileTransfer);
    }

    private void closeQuietly(FileTransfer fileTransfer) {
        if (fileTransfer != null) {
            IoUtils.closeQuietly(fileTransfer.getDebugStream());
        }
    }
}
