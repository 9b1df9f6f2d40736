/*
 * Forwards command process events to an AgentFileService: a start registers the process with its
 * result, and a completion updates the stored result.
 */
package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandProcessListener;

class SessionCommandListener implements CommandProcessListener {
    final AgentFileService fileService;

    private SessionCommandListener(final AgentFileService fileService) {

        this.fileService = fileService;
    }

    @Override
    public void onStarted(final CommandProcess process, final CommandProcess.Result result) {
        this.fileService.registerProcess(process, result);
    }

    @Override
    public void onCompleted(final CommandProcess process, final CommandProcess.Result result) {
        this.fileService.updateProcessResult(process, result);
    }

    /**
     * Only the file service is kept; the tag argument is not used.
     */
    SessionCommandListener(final AgentFileService fileService, final ListenerTag tag) {

        this(fileService);
    }
}
