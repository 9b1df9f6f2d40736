package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;

/**
 * Reports view.
 */
public interface ReportsView {

    /**
     * Returns reports.
     *
     * @return reports
     */
    Report[] getReports();

    /**
     * Sets reports.
     *
     * @param reports reports
     */
    void setReports(Report[] reports);

    /**
     * Shows error message after deleting report failed.
     *
     * @param e exception object
     */
    void showDeletionError(Exception e);

    /**
     * Shows error message after reloading reports failed.
     *
     * @param e exception object
     */
    void showReloadingError(Exception e);

    /**
     * Removes selected row.
     */
    void removeSelectedRow();

    /**
     * Adds report.
     *
     * @param report report
     */
    void addReport(Report report);

    /**
     * Retrieves reports events.
     */
    public interface Listener {

        /**
         * Called after initialization.
         *
         * @param view view
         */
        void init(ReportsView view);

        /**
         * Called when adding report requested.
         *
         * @param view view
         */
        void onAddReport(ReportsView view);

        /**
         * Called when viewing report requested.
         *
         * @param view   view
         * @param report report
         */
        void onViewReport(ReportsView view, Report report);

        /**
         * Called when deletion reports requested.
         *
         * @param view   view
         * @param report report
         */
        void onDeleteReport(ReportsView view, Report report);

        /**
         * Called when reloading requested.
         *
         * @param view view
         */
        void onReload(ReportsView view);
    }
}
