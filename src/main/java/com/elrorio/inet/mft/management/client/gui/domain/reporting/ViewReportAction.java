/*
 * Action that opens the report selected in the table as HTML. It maps the selected view row to a
 * model row and refuses any report below 100 percent complete. A FormatReportTask then runs
 * HtmlReportFormatRequest, which records the generated file's directory and images and builds a
 * ViewReportDialog. Disposal and cleanup run straight after setVisible, so they assume it returns
 * only once the user closes the dialog. Afterwards the directory's entries are deleted and the
 * cached images are flushed.
 */
package com.elrorio.inet.mft.management.client.gui.domain.reporting;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.audit.reporting.formats.HtmlReportFormatRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JTable;

final class ViewReportAction extends ContextAction {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String ID = "action.view_report";
    private static final String MNEMONIC = "action.view_report_mnemonic";
    private static final String WARNING_TITLE = "title.error";
    private static final String INCOMPLETE_REPORT_WARNING = "msg.incomplete_report_warning";

	protected static final String ERROR_TITLE = "title.error";
	protected static final String UNKNOWN_ERROR = "msg.error.unknown";

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final JTable table;
    private final ReportsTableModel model;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public ViewReportAction(EventContext context, JTable table, ReportsTableModel model) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
    }

    //~ Methods from class AbstractAction ------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        // -1 means no row is selected.
        if (row == -1) return;
        // The table's model must be a TableSorter. Sorting makes view and model rows differ: view
        // row 0 may be model row 3.
        row = ((TableSorter)table.getModel()).modelIndex(row);
        final Report report = model.get(row);
        // Only exactly 100 opens the report. 99 shows the incomplete-report warning instead.
        if (report.getCompletenessPercents() != 100) {
            showReportIncompleteWarning();
            return;
        }
        try {
            // perform returns the task itself, so the getters can read the fields set in execute.
            final FormatReportTask task = new FormatReportTask(context, report).perform();
            final ViewReportDialog dialog = task.getViewDialog();
            dialog.setVisible(true);
            dialog.dispose();
            // Deletes each entry inside the report directory; the directory itself stays.
            cleanDirectory(task.getReportDirectory());
            // Runs after the dialog closes, when the images are no longer shown.
            clearImagesCache(task.getImages());
		} catch (Throwable e) {
			// Failures from formatting, dialog creation or cleanup are all reported as an
			// ErrorEvent.
			new ErrorEvent(context, e, true).fire();
		}
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    private void showReportIncompleteWarning() {
        new Notification(context, WARNING_TITLE, INCOMPLETE_REPORT_WARNING).show();
    }

    private void cleanDirectory(File directory) {
        final File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            FileTools.delete(files[i], true);
        }
    }

    private void clearImagesCache(File[] images) {
        // A request that reports no images leaves nothing to flush.
        if (images == null) return;
        for (int i = 0; i < images.length; i++) {
            final File image = images[i];
            try {
                // Toolkit.getImage caches images by URL; flush releases the data held for that
                // file. A failure on one image is ignored, so the remaining images are still
                // flushed.
                Toolkit.getDefaultToolkit().getImage(image.toURL()).flush();
            } catch (Exception e) {
                // ignore image flush exception
            }
        }
    }

    /**
     * LongTask whose execute formats the report and stores the results in fields, which the
     * getters expose after perform.
     */
    private static final class FormatReportTask extends LongTask {

        //~ Static fields/initializers ---------------------------------------------------------------------------------

        private static final String TITLE = "title.applying";

        //~ Instance fields --------------------------------------------------------------------------------------------

        private final EventContext context;

        private final Report report;
        /**
         * reportDirectory, dialog and images are set only in execute and stay null until it runs.
         */
        private File reportDirectory;
        private ViewReportDialog dialog;
        private File[] images;

        //~ Constructors -----------------------------------------------------------------------------------------------

        public FormatReportTask(EventContext context, Report report) {
            super(new StringResource(context, TITLE).toString(), true);
            this.context = context;
            Assert.notNull(report);
            this.report = report;
        }

        //~ Methods ----------------------------------------------------------------------------------------------------

        public File getReportDirectory() {
            return reportDirectory;
        }

        public ViewReportDialog getViewDialog() {
            return dialog;
        }

        public File[] getImages() {
            return images;
        }

        public FormatReportTask perform() throws Throwable {
            start();
            // Checked right after start, so perform hands back this task only when execute
            // succeeded.
            assertSuccess();
            return this;
        }

        //~ Methods from class LongTask --------------------------------------------------------------------------------

        protected void execute() throws Exception {
            final HtmlReportFormatRequest request = new HtmlReportFormatRequest(context, report).fire();
            // Cleanup later takes the parent directory of the generated HTML file as the place to
            // empty.
            this.reportDirectory = request.getReportFile().getParentFile();
            this.images = request.getImages();
            URL url = request.getReportFile().toURL();
            // The dialog loads the page in its constructor, so an IOException from loading becomes
            // the task's failure.
            this.dialog = new ViewReportDialog(context, url);
        }

		protected void onDone() {
			super.onDone();
			// error is inherited from LongTask. Once it is set, its toString is passed to the
			// unknown-error notification.
			if (error != null) {
				new Notification(context, ERROR_TITLE, UNKNOWN_ERROR, 0).show(error.toString());
			}
		}
	}
}
