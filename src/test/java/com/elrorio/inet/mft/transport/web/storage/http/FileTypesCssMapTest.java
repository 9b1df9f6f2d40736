package com.elrorio.inet.mft.transport.web.storage.http;

import static org.junit.Assert.assertEquals;

import javax.activation.MimeType;

import org.junit.Test;

public class FileTypesCssMapTest {

    @Test
    public void picksTheFirstEntryMatchingTheTypeOfAFileOrFallsBackToTheDefault() throws Exception {
        FileTypesCssMap map = new FileTypesCssMap();
        map.addEntry("icon-text", new MimeType("text/plain"));
        map.addEntry("icon-html", new MimeType("text/html"));
        map.addEntry("icon-other", new MimeType("text/plain"));

        assertEquals("icon-text", map.getCssClassForName("notes.txt", "icon-file"));
        assertEquals("icon-html", map.getCssClassForName("index.html", "icon-file"));
        assertEquals("icon-file", map.getCssClassForName("data.unknownext", "icon-file"));

        assertEquals("icon-text", map.getCssClassForMime("text/plain; charset=UTF-8", "icon-file"));
        assertEquals("icon-file", map.getCssClassForMime("image/png", "icon-file"));
        assertEquals("icon-file", map.getCssClassForMime("not a type", "icon-file"));
    }
}
