package com.elrorio.inet.nntp;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class NntpArticleBodyTest {

    @Test
    public void readsLinesUpToTheTerminatingDotAndDotStuffsThemForPosting() throws Exception {
        BufferedReader reader = new BufferedReader(new StringReader("Hello\r\n.hidden\r\nbye\r\n.\r\nnext article\r\n"));
        NntpArticleBody body = new NntpArticleBody(reader);
        assertEquals("Hello\r\n.hidden\r\nbye\r\n", body.getBody());
        assertEquals("next article", reader.readLine());

        assertEquals("Hello\r\n..hidden\r\nbye\r\n", body.toPostString());
    }

    @Test
    public void keepsEmptyLinesWhenPosting() {
        NntpArticleBody body = new NntpArticleBody("first paragraph\r\n\r\nsecond paragraph\r\n");
        assertEquals("first paragraph\r\n\r\nsecond paragraph\r\n", body.toPostString());
    }

    @Test(expected = NntpException.class)
    public void refusesABodyThatEndsWithoutTheTerminatingDot() throws Exception {
        new NntpArticleBody(new BufferedReader(new StringReader("unfinished\r\n")));
    }
}
