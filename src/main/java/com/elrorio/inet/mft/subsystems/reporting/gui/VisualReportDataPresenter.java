package com.elrorio.inet.mft.subsystems.reporting.gui;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.tools.Printer;

public class VisualReportDataPresenter implements ReportDataPresenter, ReportDataView.Listener, ReportFormatter.Listener, Printer.Listener {

    //
    //  Attributes  ---------------------------------------------------------------------------------------------------
    //

    private final ReportDataView view;
    private final ReportFormatter formatter;
    private final Printer printer;
    private Listener listener;

    //
    //  Initialization  -----------------------------------------------------------------------------------------------
    //

    public VisualReportDataPresenter(ReportDataView view, ReportFormatter formatter, Printer printer) {
        super();
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(formatter);
        this.formatter = formatter;
        Assert.notNull(printer);
        this.printer = printer;
    }

    //
    //  Instance methods  ---------------------------------------------------------------------------------------------
    //

    public void showReport(Report report, Listener listener) {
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

    public void onCompleted(ReportFormatter formatter, String header, String body) {
        try {
            view.setData(header, body);
            view.show(this);
        } catch (Exception e) {
            view.showFormatError(e, this);
        }
    }

    public void onCancelled(ReportFormatter formatter) {
        listener.onCompleted(this);
    }

    public void onError(ReportFormatter formatter, Exception e) {
        view.showFormatError(e, this);
    }

    public void onCompleted(Printer printer) {
        // do nothing
    }

    public void onError(Printer printer, Exception e) {
        view.showPrintError(e);
    }
}
