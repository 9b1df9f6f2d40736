package com.elrorio.inet.mft.subsystems.reporting.gui;

import java.awt.print.Printable;

/**
 * Displays the results of running a report.
 */
public interface ReportDataView {

    /**
     * Show the view.
     *
     * @param listener completion listener
     */
    void show(Listener listener);

    /**
     * Hide the view.
     */
    void hide();

    /**
     * Set data to display in the view.
     *
     * @param mimeType data MIME type
     * @param data data to display
     */
    void setData(String mimeType, String data);

    /**
     * Get the view as a printable component.  This allows the view to be printed to a printer.
     *
     * @return view as a Printable component
     */
    Printable asPrintable();

    /**
     * Show the supplied format exception.
     *
     * @param e exception to display
     * @param listener completion listener
     */
    void showFormatError(Exception e, Listener listener);

    /**
     * Show the supplied print exception.
     *
     * @param e exception to display
     */
    void showPrintError(Exception e);


    /**
     * Completion listener for ReportDataView.
     */
    interface Listener {

        /**
         * Called when the view is cancelled.
         *
         * @param view view that called this method
         */
        void onCancel(ReportDataView view);

        /**
         * Called when printing is requested from the view.
         *
         * @param view view that called this method
         */
        void onPrint(ReportDataView view);

        /**
         * Called when the format exception is shown.
         *
         * @param view view that called this method
         */
        void onFormatErrorShown(ReportDataView view);
    }

}
