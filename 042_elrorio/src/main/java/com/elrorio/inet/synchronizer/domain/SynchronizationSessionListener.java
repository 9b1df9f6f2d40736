/*
 * Callbacks reporting a synchronization session's start, completion and abort, and the start and
 * completion of each command within it, each passing the current result object.
 */
package com.elrorio.inet.synchronizer.domain;

public interface SynchronizationSessionListener {
    void onSessionStarted(SynchronizationSession session, SynchronizationSession.Result result);

    void onSessionCompleted(SynchronizationSession session, SynchronizationSession.Result result);

    void onCommandStarted(SynchronizationSession session, CommandProcess command, CommandProcess.Result result);

    void onCommandCompleted(SynchronizationSession session, CommandProcess command, CommandProcess.Result result);

    void onSessionAborted(SynchronizationSession session, SynchronizationSession.Result result);
}
