package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;

/**
 * Handles deleting a {@link Report}.
 */
public interface ReportDeleter {

    /**
     * Delete a report.
     *
     * @param report report to delete
     * @param listener completion listener
     */
    void delete(Report report, ReportDeleter.Listener listener);


    /**
     * Completion listener for ReportDeleter.
     */
    interface Listener {

        /**
         * Called when the report is successfully deleted.
         *
         * @param deleter deleter that calls this method
         */
        void onCompleted(ReportDeleter deleter);

        /**
         * Called when the report deletion is cancelled.
         *
         * @param deleter deleter that calls this method
         */
        void onCancelled(ReportDeleter deleter);

        /**
         * Called when an error occurs while deleting the report.
         *
         * @param deleter deleter that calls this method
         * @param exception exception representing error that occurred
         */
        void onError(ReportDeleter deleter, Exception exception);
    }

}
