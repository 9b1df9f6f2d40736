package com.elrorio.inet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Test;

public class ListTokenizerRulesTest {

    private static List<String> items(String list) {
        List<String> values = new ArrayList<String>();
        for (Enumeration<?> items = new ListTokenizer(list).getItems(); items.hasMoreElements();) {
            GlobalFlags item = (GlobalFlags) items.nextElement();
            values.add(item.getName() + "|" + item.getValue());
        }
        return values;
    }

    @Test
    public void aSeparatorAfterAClosedCommentEndsTheAddress() {
        assertEquals("[Team, Ops|x@a, |y@b]", items("x@a (Team, Ops), y@b").toString());
    }

    @Test
    public void separatorsInsideAnOpenQuoteStayInTheAddress() {
        assertEquals("[|\"x@a, y\" z@b, |w@c]", items("\"x@a, y\" z@b, w@c").toString());
        assertEquals("[|a@b \"open, c@d]", items("a@b \"open, c@d").toString());
        // before any '@' a separator does not split
        assertEquals("[|plain, text; x@y]", items("plain, text; x@y").toString());
    }
}
