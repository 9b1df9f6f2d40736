package com.elrorio.inet.mft.audit.reporting.formats;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TableFormatTest {

    @Test
    public void writesACaptionHeaderAndStripedRowsPaddingShortRows() {
        List<List<Object>> rows = new ArrayList<>();
        rows.add(new ArrayList<>(Arrays.asList("alice", 12, "3 MB")));
        rows.add(new ArrayList<>(Arrays.asList("bob", 4)));
        DefaultTableModel model = new DefaultTableModel(rows, new String[] {"User", "Files", "Size"}, "Top users");
        assertEquals("", model.getValueAt(1, 2));

        assertEquals("<table border=\"1\" class=\"report\"><caption>Top users</caption>\n"
                + "<tr><th>User</th><th>Files</th><th>Size</th></tr>\n"
                + "<tr class=\"even\"><td>alice</td><td>12</td><td>3 MB</td></tr>\n"
                + "<tr><td>bob</td><td>4</td><td></td></tr>\n"
                + "</table>\n", new TableFormat("report", "even").format(model));
    }
}
