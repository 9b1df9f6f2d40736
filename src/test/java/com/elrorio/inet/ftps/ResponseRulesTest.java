package com.elrorio.inet.ftps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ftp.FtpException;
import java.io.BufferedReader;
import java.io.StringReader;
import org.junit.Test;

public class ResponseRulesTest {

    private static BufferedReader reader(String text) {
        return new BufferedReader(new StringReader(text));
    }

    @Test
    public void aReplyWithoutTextHasAnEmptyMessage() throws Exception {
        Response response = Response.readFrom(reader("226\r\n"));
        assertEquals(226, response.getCode());
        assertEquals("", response.getMessage());
    }

    @Test
    public void aMultiLineReplyCutOffByTheServerKeepsTheLinesItGot() throws Exception {
        Response response = Response.readFrom(reader("211-Features:\r\n\r\n MDTM\r\n"));
        assertEquals(211, response.getCode());
        assertTrue(response.getMessage(), response.getMessage().startsWith("Features:"));
        assertTrue(response.getMessage(), response.getMessage().endsWith(" MDTM"));
    }

    @Test
    public void onlyBlankLinesBeforeTheEndAreNoReply() throws Exception {
        try {
            Response.readFrom(reader("\r\n\r\n"));
            fail();
        } catch (FtpException expected) {
        }
    }
}
