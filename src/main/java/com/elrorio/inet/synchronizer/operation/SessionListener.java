/*
 * Told when an AgentFileService session starts and when it completes.
 */
package com.elrorio.inet.synchronizer.operation;

public interface SessionListener {
    void onSessionStarted(AgentFileService session);

    void onSessionCompleted(AgentFileService session);
}
