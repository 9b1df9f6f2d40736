package com.elrorio.inet.nntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NntpNewsgroupTest {

    @Test
    public void readsAListLineAndAGroupReply() throws Exception {
        // LIST: group last first posting-flag
        NntpNewsgroup listed = new NntpNewsgroup("comp.lang.java 3002 2001 y");
        assertEquals("comp.lang.java", listed.getName());
        assertEquals(2001, listed.getFirst());
        assertEquals(3002, listed.getLast());
        assertEquals(1001, listed.getArticleCount());
        assertTrue(listed.getPostPermission());
        assertEquals("comp.lang.java 3002 2001 y", listed.toString());
        assertFalse(new NntpNewsgroup("misc.test 10 1 n").getPostPermission());

        // GROUP reply text after the code: count first last group
        NntpNewsgroup selected = new NntpNewsgroup("1234 3000000 3002322 misc.test", true);
        assertEquals("misc.test", selected.getName());
        assertEquals(1234, selected.getArticleCount());
        assertEquals(3000000, selected.getFirst());
        assertEquals(3002322, selected.getLast());
    }

    @Test(expected = NntpException.class)
    public void refusesALineWithAMissingField() throws Exception {
        new NntpNewsgroup("comp.lang.java 3002 2001");
    }
}
