package com.elrorio.inet.mft.operation;

import com.elrorio.inet.Account;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.filetransfer.MessageEventListener;
import com.elrorio.inet.mft.subsystems.TradingPartnerService;
import com.elrorio.inet.mftserver.operation.KeyManagementService;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

public class TransferScheduler {

    private final KeyManagementService operationContext;
    private final TradingPartnerService subsystem;
    private final EventBus parameters;
    private final MessageEventListener configuration;
    private final DataStore options;
    private final Path workDir;
    private final ExecutorService executor;

    public TransferScheduler(KeyManagementService operationContext, TradingPartnerService subsystem,
                             EventBus parameters, MessageEventListener configuration, DataStore options,
                             Path workDir, ExecutorService executor) {
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        Parameters.assertNotNull(subsystem);
        this.subsystem = subsystem;
        Parameters.assertNotNull(parameters);
        this.parameters = parameters;
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(options);
        this.options = options;
        Parameters.assertNotNull(workDir);
        this.workDir = workDir;
        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    public void schedule(String event, String transferId, RequestInfo request, String alias, Account account,
                            Path transferDir, boolean replace) {
        new Task(event, transferId, request, alias, account, transferDir, operationContext,
                subsystem, parameters, configuration, options, replace, workDir).start(executor);
    }

}
