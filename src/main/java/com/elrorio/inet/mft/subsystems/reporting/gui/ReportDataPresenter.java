package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;

/**
 * Handles retrieving report output from a {@link com.elrorio.inet.mft.audit.reporting.Report}.
 */
public interface ReportDataPresenter {

    /**
     * Show the report data for a particular report.
     *
     * @param report report to show data for
     * @param listener completion listener
     */
    void showReport(Report report, Listener listener);


    /**
     * Completion listener for ReportDataPresenter.
     */
    interface Listener {

        /**
         * Called when the presenter is finished.
         *
         * @param presenter presenter that called this method
         */
        void onCompleted(ReportDataPresenter presenter);
    }
}
