package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;

/**
 * Receives audit log search progress and completion events.
 *
 */
public interface LogSearchListener {

    /**
     * Called when search progress is reported.
     *
     * @param task search task.
     * @param search saved audit log search.
     */
     void onProgress(LogSearchTask task, LogSearch search);

    /**
     * Called when a search completes successfully.
     *
     * @param task search task.
     * @param search saved audit log search.
     */
     void onCompleted(LogSearchTask task, LogSearch search);

    /**
     * Called when a search is cancelled.
     *
     * @param task search task.
     * @param search saved audit log search.
     */
     void onCancelled(LogSearchTask task, LogSearch search);

    /**
     * Called when a search fails.
     *
     * @param task search task.
     * @param search saved audit log search.
     * @param cause failure cause.
     */
     void onFailed(LogSearchTask task, LogSearch search, Throwable cause);

}
