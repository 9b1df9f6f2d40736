package com.pelvonia.asteria.flowlibrary2.component.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PDFTextAttrTest {

    /** A word with no break: Helvetica 10pt "WW", twenty "i" and "W" is 72.72 wide; all but the last W is 63.28. */
    @Test
    public void aWordWithoutBreaksWrapsAtTheLongestPrefixThatFits() throws Exception {
        PDFTextAttr attr = new PDFTextAttr();
        attr.parseTextAttr("font", "Helvetica");
        attr.parseTextAttr("size", "10");
        attr.parseTextAttr("wrap", "true");
        attr.mapFont();
        String text = "WWiiiiiiiiiiiiiiiiiiiiW";
        assertEquals(text.substring(0, text.length() - 1), attr.getWrappedText(text, 63.3f));
    }
}
