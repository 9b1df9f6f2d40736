/*
 * Holds the long-lived collaborators of a synchronisation run and starts one MftSyncTask per
 * launch call on the shared executor. The collaborators are the key service, subsystem, event
 * context, thread factories, processing handler, working directory and executor. The constructor
 * checks each of them with Parameters.assertNotNull, so launch passes them on without further
 * checks. Per-transfer values such as paths, request data, certificate locations and security
 * options arrive through launch. The launcher keeps no state between calls.
 */
package com.elrorio.inet.mft.operation;

import com.elrorio.inet.OftpFileRequest;
import com.elrorio.inet.SecurityOptions;
import com.elrorio.inet.mft.NamedThreadFactories;
import com.elrorio.inet.mft.subsystems.MftSubsystem;
import com.elrorio.inet.mftserver.operation.MftKeyService;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

public class MftSyncLauncher {
    private final MftKeyService operation;
    private final MftSubsystem subsystem;
    private final EventContext eventContext;
    private final NamedThreadFactories transferConfig;
    private final ProcessingException processor;
    private final Path workDir;
    private final ExecutorService executor;

    public MftSyncLauncher(MftKeyService operation,
                           MftSubsystem subsystem,
                           EventContext eventContext,
                           NamedThreadFactories transferConfig,
                           ProcessingException processor,
                           Path workDir,
                           ExecutorService executor) {
        Parameters.assertNotNull(operation);
        this.operation = operation;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(transferConfig);
        this.transferConfig = transferConfig;
        Parameters.assertNotNull(processor);
        this.processor = processor;
        Parameters.assertNotNull(workDir);
        this.workDir = workDir;
        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    /**
     * Builds a fresh task for each call and hands it to the shared executor through start;
     * throwOnNotFound and the other per-call values are forwarded unchanged.
     */
    public void launch(String localFilesPath, String remoteFilesPath, OftpFileRequest fileRequestData,
                       String certificatePath, SecurityOptions securityOptions, Path certificatesPath, boolean throwOnNotFound) {
        new MftSyncTask(localFilesPath, remoteFilesPath, fileRequestData, certificatePath,
          securityOptions, certificatesPath, operation, subsystem, eventContext,
          transferConfig, processor, throwOnNotFound, workDir).start(executor);
    }
}
