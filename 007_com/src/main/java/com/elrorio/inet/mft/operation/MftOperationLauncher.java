package com.elrorio.inet.mft.operation;

import com.elrorio.inet.OperationDirection;
import com.elrorio.inet.SubsystemConnection;
import com.elrorio.inet.mft.TransferListener;
import com.elrorio.inet.mft.subsystems.TagRegistry;
import com.elrorio.inet.mftserver.operation.KeystoreService;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

public class MftOperationLauncher {

    public MftOperationLauncher(
            KeystoreService serverContext,
            TagRegistry subsystem,
            EventContext eventContext,
            TransferListener transferSettings,
            OperationProcessor processor,
            Path workingDirectory,
            ExecutorService executor) {
        Parameters.assertNotNull(serverContext);
        this.serverContext = serverContext;

        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;

        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;

        Parameters.assertNotNull(transferSettings);
        this.transferSettings = transferSettings;

        Parameters.assertNotNull(processor);
        this.processor = processor;

        Parameters.assertNotNull(workingDirectory);
        this.workingDirectory = workingDirectory;

        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    public void launch(
            String connectionName,
            String localFile,
            SubsystemConnection subsystemConnection,
            String remoteFile,
            OperationDirection operationDirection,
            Path keyStoreFile,
            boolean forcePush
    ) {
        PartnerCertificateImporter module = new PartnerCertificateImporter(
                connectionName,
                localFile,
                subsystemConnection,
                remoteFile,
                operationDirection,
                keyStoreFile,
                serverContext,
                subsystem,
                eventContext,
                transferSettings,
                processor,
                forcePush,
                workingDirectory
        );
        module.start(executor);
    }

    private final KeystoreService serverContext;
    private final TagRegistry subsystem;
    private final EventContext eventContext;
    private final TransferListener transferSettings;
    private final OperationProcessor processor;
    private final Path workingDirectory;
    private final ExecutorService executor;
}
