package com.elrorio.inet.mft.audit.reporting.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.inet.mft.audit.reporting.Report;

import java.io.File;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractMetricsFormatTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Transfers implements Metrics {
        public void update(Report report, LogRecord record) { }
        public void reset() { }
        public Metrics copy() { return this; }
        public String toString() { return "Daily transfers\tby user"; }
    }

    private final AbstractMetricsFormat format = new AbstractMetricsFormat(new TableFormat(),
            new ChartFormat() {
                public String getFileExtension() { return ".png"; }
                public String format(ChartModel model, File image) { return "<img src=\"" + image.getName() + "\">"; }
            }) {
        public Class getMetricsClass() { return Transfers.class; }
        protected TableModel getTableModel(Metrics metrics) {
            return new DefaultTableModel(new Object[][] {{"alice", 3}}, new String[] {"User", "Files"}, "Top users");
        }
        protected ChartModel getChartModel(Metrics metrics) { return null; }
    };

    @Test
    public void writesTheChartThenTheTableAndNamesEachImageAfterTheMetrics() throws Exception {
        StringWriter out = new StringWriter();
        File image = format.format(new Transfers(), out, folder.getRoot());
        assertEquals(folder.getRoot(), image.getParentFile());
        String name = image.getName();
        assertTrue(name, name.matches("Daily_transfers_by_user\\d+\\.png"));
        assertEquals("<img src=\"" + name + "\"><br><br>\n" + new TableFormat().format(format.getTableModel(null)),
                out.toString());
        assertNotEquals(name, format.format(new Transfers(), new StringWriter(), folder.getRoot()).getName());

        try {
            format.format(new Transfers() { }, new StringWriter(), folder.getRoot());
            fail("took another metrics class");
        } catch (IllegalArgumentException expected) {
        }
        try {
            format.format(new Transfers(), new StringWriter(), folder.newFile("report.html"));
            fail("took a file as the image directory");
        } catch (IllegalArgumentException expected) {
        }
    }
}
