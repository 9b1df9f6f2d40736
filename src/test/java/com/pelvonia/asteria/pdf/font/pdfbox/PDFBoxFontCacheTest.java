package com.pelvonia.asteria.pdf.font.pdfbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PDFBoxFontCacheTest {

    private final List<String> closed = new ArrayList<>();

    private TrueTypeFontWrapper font(final String name) {
        return new TrueTypeFontWrapper(null, false, false) {
            @Override
            public void close() {
                closed.add(name);
            }
        };
    }

    @Test
    public void evictsAndClosesTheLeastRecentlyUsedFont() {
        PDFBoxFontCache cache = new PDFBoxFontCache(2);
        TrueTypeFontWrapper gothic = font("gothic");
        TrueTypeFontWrapper gothicBold = font("gothic bold");
        cache.addFont("Gothic", false, false, gothic);
        cache.addFont("Gothic", true, false, gothicBold);
        assertSame(gothic, cache.getFont("Gothic", false, false));
        assertNull(cache.getFont("Gothic", false, true));

        cache.addFont("Mincho", false, false, font("mincho"));
        assertEquals("[gothic bold]", closed.toString());
        assertNull(cache.getFont("Gothic", true, false));
        assertSame(gothic, cache.getFont("Gothic", false, false));

        cache.clear();
        assertEquals(3, closed.size());
        assertNull(cache.getFont("Mincho", false, false));
    }
}
