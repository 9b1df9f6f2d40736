package com.elrorio.inet.mft.operation;

import com.elrorio.inet.FileFormat;
import com.elrorio.inet.TransferSettings;
import com.elrorio.inet.mft.MftSettings;
import com.elrorio.inet.mft.subsystems.AssetService;
import com.elrorio.inet.mftserver.operation.OperationContext;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

public class SyncTaskDispatcher {

    private final AssetService subsystem;
    private final EventContext eventContext;
    private final MftSettings mftSettings;
    private final ServiceHandle serviceHandle;
    private final Path workDir;
    private final ExecutorService executor;
    private final OperationContext operationContext;

    public SyncTaskDispatcher(OperationContext operationContext, AssetService subsystem, EventContext eventContext, MftSettings mftSettings, ServiceHandle serviceHandle, Path workDir, ExecutorService executor) {
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;

        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;

        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;

        Parameters.assertNotNull(mftSettings);
        this.mftSettings = mftSettings;

        Parameters.assertNotNull(serviceHandle);
        this.serviceHandle = serviceHandle;

        Parameters.assertNotNull(workDir);
        this.workDir = workDir;

        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    public void submit(String directory, String fileName, TransferSettings settings, String owner, FileFormat validFormat, Path newPath, boolean retainSource) {
        new SyncTask(directory, fileName, settings, owner, validFormat, newPath, operationContext, subsystem, eventContext, mftSettings, serviceHandle, retainSource, workDir).start(executor);
    }
}
