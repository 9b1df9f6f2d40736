package com.elrorio.inet.mft.subsystems.reporting.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.gui.tools.Printer;

import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VisualReportDataPresenterTest {

    /** A formatted report that the view cannot take is shown as a format error, and the error's close ends the run. */
    @Test
    public void dataTheViewRejectsIsReportedAsAFormatError() {
        final RuntimeException rejected = new IllegalArgumentException("bad content type");
        final List<String> calls = new ArrayList<>();
        ReportDataView view = new ReportDataView() {
            public void show(Listener listener) { calls.add("show"); }
            public void hide() { calls.add("hide"); }
            public void setData(String mimeType, String data) { throw rejected; }
            public Printable asPrintable() { return null; }
            public void showFormatError(Exception e, Listener listener) {
                assertSame(rejected, e);
                calls.add("formatError");
                listener.onFormatErrorShown(this);
            }
            public void showPrintError(Exception e) { calls.add("printError"); }
        };
        ReportFormatter formatter = new ReportFormatter() {
            public void format(Report report, Listener listener) { listener.onCompleted(this, "text/html", "<p>"); }
            public void clearEnvironment() { calls.add("clear"); }
        };
        Printer printer = (listener, printable) -> calls.add("print");

        // the stand-in formatter ignores the report, so none is needed
        new VisualReportDataPresenter(view, formatter, printer).showReport(null, presenter -> calls.add("done"));

        assertEquals(List.of("formatError", "done"), calls);
    }
}
