/*
 * Ties a report view to a report generator and an export tool. generateReport clears the view and
 * asks the generator to build the report from the format service and report, with this controller
 * as the callback; generation failures come back through onFailure and are shown on the view as
 * errors. Reset and export requests from the view arrive through onReset and onExport, and an
 * export hands the view's current report to the export tool.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.subsystems.reporting.ReportFormatService;
import com.elrorio.util.gui.clipboard.ClipboardHandler;
import com.elrorio.util.gui.tools.DefaultExportTool;
import com.elrorio.util.gui.tools.ExportTool;
import com.elrorio.util.gui.tools.ExportToolListener;
import com.elrorio.util.Debug;

import java.awt.Component;

public class ReportController implements ReportViewListener, ReportGeneratorListener, ExportToolListener {

	private final ReportView view;
	private final ReportGenerator reportGenerator;
	private final ExportTool notifier;

	public static ReportController create(Component parent, ClipboardHandler clipboard) {
		ReportView view = new ReportView(parent, clipboard);
		return new ReportController(view, ReportGenerator.create(parent), new DefaultExportTool());
	}

    public ReportController(ReportView view, ReportGenerator reportGenerator, ExportTool notifier) {
        Debug.checkNotNull(view);
        this.view = view;
	    Debug.checkNotNull(reportGenerator);
	    this.reportGenerator = reportGenerator;
        Debug.checkNotNull(notifier);
        this.notifier = notifier;
        // Registering here means view events reach this controller as soon as it is constructed.
        view.setListener(this);

    }

    public void generateReport(ReportFormatService formatService, Report report) {
		view.clear();
	    reportGenerator.generate(this, formatService, report);
    }

	public void onReset(ReportView panel) {
        view.clear();
        view.enable();
	}

	public void onExport(ReportView panel) {
		// Passes this controller as the export callback; onComplete and onException leave the view
		// unchanged.
		notifier.export(this, view.getReport());
	}

	public void onFailure(ReportGenerator generator, String category, String message) {
		view.showError(category, message);
		view.setListener(this);
	}

	public void onComplete(ExportTool notifier) {
	}

	public void onException(ExportTool notifier, Exception exception) {
	}

	public void onStart(ReportGenerator generator) {
	}

}
