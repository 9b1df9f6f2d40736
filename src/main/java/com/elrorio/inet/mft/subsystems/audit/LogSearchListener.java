package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;

/**
 * Callback interface for log search lifecycle events.
 * <p>
 * Implementations receive per-search progress, completion, cancellation, and
 * failure notifications. Callback methods are invoked from the search worker
 * thread, so implementations must be thread-safe and should avoid
 * long-running operations.
 * </p>
 */
public interface LogSearchListener {
    /**
     * Invoked when a search has processed additional records but has not yet
     * completed.
     *
     * @param task running search task
     * @param search current search state
     */
    void onProgress(LogSearchTask task, LogSearch search);

    /**
     * Invoked when a search finishes normally.
     *
     * @param task running search task
     * @param search completed search state
     */
    void onCompleted(LogSearchTask task, LogSearch search);

    /**
     * Invoked when a search is cancelled before it can complete.
     *
     * @param task search task that observed the cancellation request
     * @param search cancelled search state
     */
    void onCancelled(LogSearchTask task, LogSearch search);

    /**
     * Invoked when a search terminates because of an unexpected failure.
     *
     * @param task running search task
     * @param search failed search state
     * @param cause failure thrown during search execution
     */
    void onFailed(LogSearchTask task, LogSearch search, Throwable cause);
}
