package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import org.junit.Test;

public class StatementReaderTest {

    @Test
    public void joinsLinesUpToTheSemicolonAndSkipsCommentsAndBlankLines() throws Exception {
        String script = "# create\n"
                + "  CREATE TABLE t (\n"
                + "\n"
                + "    id INT);\n"
                + "INSERT INTO t VALUES (1);\n"
                + "   # trailing comment\n"
                + "SELECT * FROM t";
        StatementReader reader = StatementReader.open(new ByteArrayInputStream(script.getBytes("UTF-8")));

        assertEquals("CREATE TABLE t ( id INT)", reader.readStatement());
        assertEquals("INSERT INTO t VALUES (1)", reader.readStatement());
        // a statement without its terminating ';' is not returned
        assertNull(reader.readStatement());
    }
}
