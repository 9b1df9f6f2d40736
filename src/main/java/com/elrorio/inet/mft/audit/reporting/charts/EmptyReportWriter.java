package com.elrorio.inet.mft.audit.reporting.charts;

import java.io.File;
import java.io.IOException;

public class EmptyReportWriter extends HtmlTableWriter implements ReportExporter {

    private static final String emptyValue = "";

    @Override
    public String toHtml(ReportTableModel table) {
        return emptyValue;
    }

    public String exportTo(Chart chartData, File file) throws IOException {
        return emptyValue;
    }

    public String getTitle() {
        return emptyValue;
    }
}
