package com.elrorio.inet.ftps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ftp.FtpException;
import java.io.BufferedReader;
import java.io.StringReader;
import org.junit.Test;

public class ResponseTest {

    private static BufferedReader reader(String text) {
        return new BufferedReader(new StringReader(text));
    }

    private static void assertRejected(String text) throws Exception {
        try {
            Response.readFrom(reader(text));
            fail("accepted " + text);
        } catch (FtpException expected) {
        }
    }

    @Test
    public void readsServerRepliesOneAfterAnother() throws Exception {
        BufferedReader server = reader("\r\n\r\n220 Service ready\r\n211-Features:\r\n MDTM\r\n211-SIZE\r\n211 End\r\n550 No such file\r\n");

        // blank lines before a reply are skipped
        Response greeting = Response.readFrom(server);
        assertEquals(220, greeting.getCode());
        assertEquals("Service ready", greeting.getMessage());

        // a multi-line reply runs to the line that starts with its code and a space
        Response features = Response.readFrom(server);
        assertEquals(211, features.getCode());
        assertTrue(features.getMessage().startsWith("Features:"));
        assertTrue(features.getMessage().contains(" MDTM"));
        assertTrue(features.getMessage().contains("211-SIZE"));
        assertTrue(features.getMessage().endsWith("End"));

        Response error = Response.readFrom(server);
        assertEquals(550, error.getCode());
        assertTrue(error.isNegative());
    }

    @Test
    public void rejectsAMissingShortOrNonNumericReply() throws Exception {
        assertRejected("");
        assertRejected("22");
        assertRejected("OK. fine\r\n");
    }

    @Test
    public void classifiesReplyCodes() {
        assertTrue(new Response(400, "").isNegative());
        assertFalse(new Response(399, "").isNegative());
        // only 110 and 120 are skipped as preliminary; 150 opens the data transfer and is kept
        assertTrue(new Response(120, "").isPreliminary());
        assertFalse(new Response(150, "").isPreliminary());
        assertEquals(new Response(226, "Done"), new Response(226, "Transfer complete"));
        assertFalse(new Response(226, "Done").equals(new Response(250, "Done")));
    }
}
