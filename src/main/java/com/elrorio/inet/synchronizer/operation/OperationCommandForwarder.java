package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;

class OperationCommandForwarder
        implements CommandProcessListener {

    final AgentFileService agentFileService;

    @Override
    public void onStarted(CommandProcess process, CommandProcess.Result result) {
        agentFileService.registerProcess(process , result);
    }

    @Override
    public void onFinished(CommandProcess process, CommandProcess.Result result) {
        agentFileService.updateProcessResult(process , result);
    }

    private OperationCommandForwarder(AgentFileService agentFileService) {
        super();
        this.agentFileService = agentFileService;
    }

    OperationCommandForwarder(AgentFileService x0, SyntheticTagD x1) {
        this(x0);
    }
}
