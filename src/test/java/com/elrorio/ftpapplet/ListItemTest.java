package com.elrorio.ftpapplet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ListItemTest {

    @Test
    public void sortsByLabelIgnoringCaseWhateverTheTypeOrOrder() {
        List<ListItem> items = new ArrayList<>(Arrays.asList(
                new ListItem("readme.TXT", ListItem.TYPE_FILE, 0, 1),
                new ListItem("Archive", ListItem.TYPE_FOLDER, 5, 0),
                new ListItem("backup", ListItem.TYPE_LINK, 1, 2)));
        Collections.sort(items);
        assertEquals("[Archive, backup, readme.TXT]", items.toString());
        assertEquals(0, new ListItem("Docs", ListItem.TYPE_FOLDER, 0, 0)
                .compareTo(new ListItem("DOCS", ListItem.TYPE_FILE, 3, 1)));
    }
}
