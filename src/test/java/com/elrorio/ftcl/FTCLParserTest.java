package com.elrorio.ftcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import org.junit.Test;

public class FTCLParserTest {

    private static SimpleNode parse(String script) throws FTCLException {
        return new FTCLParser(new StringReader(script)).Parse();
    }

    private static Node statement(SimpleNode root, int i) {
        return root.jjtGetChild(i).jjtGetChild(0);
    }

    @Test
    public void buildsOneCommandPerStatementAndTypesSetValues() throws FTCLException {
        SimpleNode root = parse("/* header */ set host \"ftp.example\"\n"
                + "set port 2121 // trailing\nset passive false\nset target ${home}\n"
                + "put 'a b.txt' ${target}\nput x\ndir\nwait 0");

        assertEquals(8, root.jjtGetNumChildren());
        assertEquals("\"ftp.example\"", ((ASTSetStringVariable) statement(root, 0)).getValue());
        assertEquals(2121, ((ASTSetIntVariable) statement(root, 1)).getValue());
        assertFalse(((ASTSetBooleanVariable) statement(root, 2)).isValue());
        assertEquals("${home}", ((ASTSetDynamicVariable) statement(root, 3)).getValue());
        ASTUpload put = (ASTUpload) statement(root, 4);
        assertEquals("'a b.txt'", put.getFile());
        assertEquals("${target}", put.getDestination());
        assertNull(((ASTUpload) statement(root, 5)).getDestination());
        assertNull(((ASTDirListing) statement(root, 6)).getFilter());
        assertEquals(0, ((ASTWait) statement(root, 7)).getWait());
    }

    @Test
    public void refusesBadInputWithItsLineAndColumn() {
        assertRefused("msg \"a\"\n  foo \"x\"", "Encountered \"foo\" at line 2, column 3. Was expecting a command.");
        assertRefused("lcopy \"a\"", "Encountered <EOF> at line 1, column 9. Was expecting a value.");
        assertRefused("set x\nmsg", "Encountered \"msg\" at line 2, column 1. Was expecting a value.");
        assertRefused("wait \"5\"", "Encountered \"\"5\"\" at line 1, column 6. Was expecting <INTEGER_LITERAL>.");
        assertRefused("set n 99999999999", "Invalid number \"99999999999\" at line 1, column 7.");
        assertRefused("msg #", "Lexical error at line 1, column 5. Encountered: \"#\" after \"\"");
        assertRefused("msg \"open\nx", "Lexical error at line 1, column 10. Encountered: \"\n\" after \"\"open\"");
        assertRefused("/* never closed", "Lexical error at line 1, column 1. Encountered: <EOF> after \"/*\"");
    }

    private static void assertRefused(String script, String message) {
        try {
            parse(script);
            fail(script);
        } catch (FTCLException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
