package com.elrorio.inet.mft.operation;

import com.elrorio.inet.Authenticator;
import com.elrorio.inet.Service;
import com.elrorio.inet.mft.Configuration;
import com.elrorio.inet.mft.subsystems.Subsystem;
import com.elrorio.inet.mftserver.operation.ServerOperation;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

public class SyncTaskLauncher {

    private final ServerOperation serverOperation;
    private final Subsystem subsystem;
    private final EventContext eventContext;
    private final Configuration configuration;
    private final SyncProcessor processor;
    private final Path workingDirectory;
    private final ExecutorService executor;

    public SyncTaskLauncher(ServerOperation serverOperation, Subsystem subsystem, EventContext eventContext, Configuration configuration, SyncProcessor processor, Path workingDirectory, ExecutorService executor) {
        Parameters.assertNotNull(serverOperation);
        this.serverOperation = serverOperation;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(processor);
        this.processor = processor;
        Parameters.assertNotNull(workingDirectory);
        this.workingDirectory = workingDirectory;
        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    public void launchSync(String keyStoreProvider, String sourceKeyAlias, Service service, String path, Authenticator authenticator, Path sourcePath, boolean linkCommand) {
        new CertificateImportTask(keyStoreProvider, sourceKeyAlias, service, path, authenticator, sourcePath, serverOperation, subsystem, eventContext, configuration, processor, linkCommand, workingDirectory).submit(executor);
    }
}
