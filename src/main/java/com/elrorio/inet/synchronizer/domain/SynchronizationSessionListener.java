/*
 * Callbacks for a synchronization session's lifecycle: start, progress, start and completion of
 * each command process, and completion, each receiving the session and its current result.
 */
package com.elrorio.inet.synchronizer.domain;

public interface SynchronizationSessionListener {

    void onStarted(SynchronizationSession session, SynchronizationSession.Result result);

    void onProgress(SynchronizationSession session, SynchronizationSession.Result result);

    void onCommandProcessStarted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result);

    void onCommandProcessCompleted(SynchronizationSession session, CommandProcess process, CommandProcess.Result result);

    void onCompleted(SynchronizationSession session, SynchronizationSession.Result result);
}
