package com.elrorio.inet.script;

/**
 * Listener for synchronization session and command events.
 */
public interface SynchronizationListener2 {

    /**
     * Called when Synchronization starts synchronizing listener.
     *
     * @param synchronizationSession reference to SynchronizationSession object that calls this method.
     * @param sessionResult session results
     * @see SynchronizationSession
     * @see SynchronizationSession.Result
     */
    void sessionStarted(SynchronizationSession synchronizationSession, SynchronizationSession.Result sessionResult);

    /**
     * Called when Synchronization finishes synchronizing listener.
     *
     * @param synchronizationSession reference to SynchronizationSession object that calls this method.
     * @param sessionResult session results
     * @see SynchronizationSession
     * @see SynchronizationSession.Result
     */
    void sessionFinished(SynchronizationSession synchronizationSession, SynchronizationSession.Result sessionResult);

    /**
     * Called when Synchronization  command processing started.
     *
     * @param synchronizationSession reference to SynchronizationSession object that calls this method.
     * @param commandProcess process that called this method.
     * @param commandResult command result
     * @see SynchronizationSession
     * @see CommandProcess.Result
     */
    void commandStarted(SynchronizationSession synchronizationSession, CommandProcess commandProcess, CommandProcess.Result commandResult);

    /**
     * Called when Synchronization command processing finished.
     *
     * @param synchronizationSession reference to SynchronizationSession object that calls this method.
     * @param commandProcess process that called this method.
     * @param commandResult command result
     * @see SynchronizationSession
     * @see CommandProcess.Result
     */
    void commandFinished(SynchronizationSession synchronizationSession, CommandProcess commandProcess, CommandProcess.Result commandResult);

    /**
     * Called when the Synchronization session failed.
     *
     * @param synchronizationSession reference to SynchronizationSession object that calls this method.
     * @param sessionResult session results
     * @see SynchronizationSession
     * @see SynchronizationSession.Result
     */
    void sessionFailed(SynchronizationSession synchronizationSession, SynchronizationSession.Result sessionResult);
}
