package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.Printer;

public class VisualReportDataPresenter
        implements ReportDataPresenter, ReportDataView.Listener, ReportFormatter.Listener, Printer.Listener {

    private final ReportDataView view;
    private final ReportFormatter formatter;
    private final Printer printer;

    private ReportDataPresenter.Listener listener;

    public VisualReportDataPresenter(ReportDataView view, ReportFormatter formatter, Printer printer) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(formatter);
        this.formatter = formatter;
        Assert.notNull(printer);
        this.printer = printer;
    }

    public void showReport(Report report, ReportDataPresenter.Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        formatter.format(report, this);
    }

    public void onCancel(ReportDataView view) {
        this.view.hide();
        formatter.clearEnvironment();
        listener.onCompleted(this);
    }

    public void onPrint(ReportDataView view) {
        printer.start(this, view.asPrintable());
    }

    public void onFormatErrorShown(ReportDataView view) {
        listener.onCompleted(this);
    }

    public void onCompleted(ReportFormatter formatter, String mimeType, String data) {
        try {
            view.setData(mimeType, data);
            view.show(this);
        } catch (Exception e) {
            view.showFormatError(e, this);
        }
    }

    public void onCancelled(ReportFormatter formatter) {
        listener.onCompleted(this);
    }

    public void onError(ReportFormatter formatter, Exception error) {
        view.showFormatError(error, this);
    }

    public void onCompleted(Printer printer) {
    }

    public void onError(Printer printer, Exception error) {
        view.showPrintError(error);
    }
}
