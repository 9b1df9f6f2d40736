package com.elrorio.ftcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTCLParserVisitorImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void run(FTCLParserVisitorImpl visitor, String script) throws FTCLException {
        SimpleNode root = new FTCLParser(new StringReader(script)).Parse();
        for (int i = 0; i < root.jjtGetNumChildren(); i++) {
            ((SimpleNode) root.jjtGetChild(i).jjtGetChild(0)).jjtAccept(visitor, null);
        }
    }

    @Test
    public void setVariablesDriveTheConnectionSettingsAndExpand() throws FTCLException {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        run(visitor, "set port \"2121\"\nset passive false\nset secure false\nset copy ${port}\n"
                + "set hostname \"h${copy}\"");

        assertEquals(2121, visitor.getPort());
        assertFalse(visitor.isPassive());
        assertEquals("sftp", visitor.getProtocol());
        assertEquals("2121", visitor.getVariable("copy"));
        assertEquals("h2121", visitor.getHostname());

        run(visitor, "set protocol \"ftps-implicit\"");
        assertTrue(visitor.isSecure());
        run(visitor, "set protocol \"ftp\"");
        assertFalse(visitor.isSecure());
    }

    @Test
    public void expandsNestedReferencesThenUnescapesAndStripsMatchingQuotes() {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        visitor.addVariable("a", "${b}x");
        visitor.addVariable("b", "v");

        assertEquals("<vx>/null", visitor.evaluate("<${a}>/${unset}"));
        assertEquals("a\tb\\\"", FTCLParserVisitorImpl.unescape("a\\tb\\\\\\\"\\"));
        assertEquals("abc", FTCLParserVisitorImpl.stripQuotes("'abc'"));
        assertEquals("\"abc'", FTCLParserVisitorImpl.stripQuotes("\"abc'"));
        assertEquals("", FTCLParserVisitorImpl.stripQuotes("\"\""));
    }

    @Test
    public void localFileCommandsFailOnMissingFiles() {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        visitor.setLocalDir(tmp.getRoot());
        try {
            run(visitor, "lrename \"missing\" \"other\"");
            fail();
        } catch (FTCLException e) {
            assertEquals("Unable to rename file : missing to file other", e.getMessage());
        }
        String missing = new File(tmp.getRoot(), "missing").getPath();
        try {
            run(visitor, "lcopy \"" + missing + "\" \"" + missing + "2\"");
            fail();
        } catch (FTCLException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error copying local file \"" + missing + "\""));
        }
    }
}
