package com.elrorio.inet.mft.subsystems.management.web.rest;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PageTemplateModelTest {

    @Test
    public void keepsTheTenMostRecentDomainsNewestFirst() {
        PageTemplateModel.Preferences prefs = new PageTemplateModel.Preferences();
        for (int i = 0; i < 12; i++) {
            prefs.addRecentDomain("d" + i);
        }
        prefs.addRecentDomain("d5").addRecentDomain("").addRecentDomain(null);
        assertEquals(Arrays.asList("d5", "d11", "d10", "d9", "d8", "d7", "d6", "d4", "d3", "d2"),
                prefs.getRecentDomains());
    }

    @Test
    public void setRecentDomainsAppendsSortedNewOnesOrOnlyDropsMissingOnes() {
        PageTemplateModel.Preferences prefs = new PageTemplateModel.Preferences();
        prefs.setRecentDomains(Arrays.asList("c", "a", "b"));
        assertEquals(Arrays.asList("a", "b", "c"), prefs.getRecentDomains());
        prefs.addRecentDomain("b");
        prefs.setRecentDomains(Arrays.asList("a", "b", "c", "d"));
        assertEquals(Arrays.asList("b", "a", "c", "d"), prefs.getRecentDomains());
        // dropping an entry that is gone adds nothing in the same call
        prefs.setRecentDomains(Arrays.asList("a", "e"));
        assertEquals(Arrays.asList("a"), prefs.getRecentDomains());
        prefs.setRecentDomains(Collections.<String>emptyList());
        assertEquals(Collections.emptyList(), prefs.getRecentDomains());
    }
}
