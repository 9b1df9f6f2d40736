package com.elrorio.inet.http;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class HttpSessionTest {

    @Test
    public void cookiesOfADomainGoToItsSubdomainsButNotToOtherHostsEndingInTheSameLetters() throws Exception {
        HttpSession session = new HttpSession((Http) null);
        Vector stored = new Vector();
        stored.add("session-token");
        Field cookies = HttpSession.class.getDeclaredField("cookies");
        cookies.setAccessible(true);
        ((Hashtable) cookies.get(session)).put("example.com", stored);

        assertEquals(1, session.getCookiesForHost("example.com").size());
        assertEquals(1, session.getCookiesForHost("www.example.com").size());
        assertEquals(0, session.getCookiesForHost("badexample.com").size());
    }
}
