package com.elrorio.inet.mft.audit.reporting.formats;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TableFormatTest {

    private static final TableModel MODEL = new TableModel() {
        private final String[][] cells = {{"alice", "3"}, {"bob", "5"}, {"carol", "0"}};

        public int getRowCount() { return cells.length; }
        public int getColumnCount() { return 2; }
        public String getTitle() { return "Uploads"; }
        public String getColumnName(int index) { return index == 0 ? "User" : "Files"; }
        public String getValueAt(int row, int column) { return cells[row][column]; }
    };

    @Test
    public void writesAnHtmlTableWithTitleHeaderAndEvenRowClass() {
        assertEquals("<table border=\"1\" class=\"report\"><caption>Uploads</caption>\n"
                + "<tr><th>User</th><th>Files</th></tr>\n"
                + "<tr class=\"even\"><td>alice</td><td>3</td></tr>\n"
                + "<tr><td>bob</td><td>5</td></tr>\n"
                + "<tr class=\"even\"><td>carol</td><td>0</td></tr>\n"
                + "</table>\n", new TableFormat("report", "even").format(MODEL));
    }

    @Test
    public void leavesOutClassAttributesThatAreNotSet() {
        assertEquals("<table border=\"1\"><caption>Uploads</caption>\n"
                + "<tr><th>User</th><th>Files</th></tr>\n"
                + "<tr><td>alice</td><td>3</td></tr>\n"
                + "<tr><td>bob</td><td>5</td></tr>\n"
                + "<tr><td>carol</td><td>0</td></tr>\n"
                + "</table>\n", new TableFormat().format(MODEL));
    }

    @Test
    public void writesCellValuesAsText() {
        TableModel model = new TableModel() {
            public int getRowCount() { return 1; }
            public int getColumnCount() { return 1; }
            public String getTitle() { return "Uploads"; }
            public String getColumnName(int index) { return "User"; }
            public String getValueAt(int row, int column) { return "Smith & Sons"; }
        };
        assertEquals("<table border=\"1\"><caption>Uploads</caption>\n"
                + "<tr><th>User</th></tr>\n"
                + "<tr><td>Smith &amp; Sons</td></tr>\n"
                + "</table>\n", new TableFormat().format(model));
    }
}
