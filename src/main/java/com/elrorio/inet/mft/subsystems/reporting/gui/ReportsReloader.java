package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;

/**
 * Reloads reports.
 */
public interface ReportsReloader {

    /**
     * Reloads reports.
     *
     * @param listener reloading listener
     */
    void reload(Listener listener);

    /**
     * Reloading listener.
     */
    public interface Listener {

        /**
         * Called when reloading completed.
         *
         * @param reloader reloader
         * @param reports  reports
         */
        void onCompleted(ReportsReloader reloader, Report[] reports);

        /**
         * Called when reloading cancelled.
         *
         * @param reloader reloader
         */
        void onCancelled(ReportsReloader reloader);

        /**
         * Called when reloading error occurs.
         *
         * @param reloader reloader
         * @param e        exception object
         */
        void onError(ReportsReloader reloader, Exception e);
    }
}
