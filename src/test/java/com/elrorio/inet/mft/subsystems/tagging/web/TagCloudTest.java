package com.elrorio.inet.mft.subsystems.tagging.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TagCloudTest {

    private static List<String> keywords(TagCloud cloud) {
        List<String> keywords = new ArrayList<>();
        for (TagCloud.Entry entry : cloud) {
            keywords.add(entry.getKeyword() + "=" + entry.getDocumentCount());
        }
        return keywords;
    }

    @Test
    public void listsTheMostUsedTagsFirstThenByNameAndKeepsTheDocumentTotal() {
        TagCloud cloud = new TagCloud();
        cloud.add("reports", 2);
        cloud.add("Invoices", 7);
        cloud.add("archive", 2);
        cloud.add("contracts", 4);
        assertEquals(Arrays.asList("Invoices=7", "contracts=4", "archive=2", "reports=2"), keywords(cloud));
        assertEquals(15, cloud.getTotalDocuments());

        assertTrue(cloud.remove("contracts"));
        assertFalse(cloud.remove("missing"));
        assertEquals(11, cloud.getTotalDocuments());
        assertEquals(Arrays.asList("Invoices=7", "archive=2", "reports=2"), keywords(cloud));
    }
}
