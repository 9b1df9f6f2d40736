package com.pelvonia.asteria.pdf.font.pdfbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PDFBoxFontCacheRulesTest {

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
    public void fontsAreKeyedByNameBoldAndItalicAndANullNameIsAKeyToo() {
        PDFBoxFontCache cache = new PDFBoxFontCache(4);
        TrueTypeFontWrapper plain = font("default");
        TrueTypeFontWrapper italic = font("gothic italic");
        cache.addFont(null, false, false, plain);
        cache.addFont("Gothic", false, true, italic);
        assertSame(plain, cache.getFont(null, false, false));
        assertNull(cache.getFont(null, true, false));
        assertNull(cache.getFont("Gothic", true, true));
        assertNull(cache.getFont("gothic", false, true));
        assertNull(cache.getFont("Gothic", false, false));
        assertSame(italic, cache.getFont("Gothic", false, true));
    }

    @Test
    public void aLowerLimitShrinksTheCacheByOneFontPerNewFont() {
        PDFBoxFontCache cache = new PDFBoxFontCache(3);
        cache.addFont("a", false, false, font("a"));
        cache.addFont("b", false, false, font("b"));
        cache.addFont("c", false, false, font("c"));
        cache.setMaxSize(1);
        // replacing a cached font is no new entry, so nothing is evicted
        cache.addFont("c", false, false, font("c2"));
        assertEquals("[]", closed.toString());

        cache.addFont("d", false, false, font("d"));
        assertEquals("[a]", closed.toString());
        assertSame(null, cache.getFont("a", false, false));
        cache.addFont("e", false, false, font("e"));
        assertEquals("[a, b]", closed.toString());
    }
}
