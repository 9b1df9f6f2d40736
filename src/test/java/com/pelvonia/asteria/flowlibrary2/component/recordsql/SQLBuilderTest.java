package com.pelvonia.asteria.flowlibrary2.component.recordsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SQLBuilderTest {

    @Test
    public void replacesStreamAndFieldPlaceholdersWithThisRunsTableAndColumnNames() {
        SQLBuilder builder = new SQLBuilder("REC");
        String sql = "select field[1], field[12] from in[2] where field[1] > 5";
        builder.parse(sql);
        assertEquals(sql, builder.toString());

        String table = builder.getTableName(2);
        assertTrue(table, table.startsWith("REC2_"));
        assertEquals("select f1, f12 from " + table + " where f1 > 5", builder.build());
        assertTrue(builder.getIndexName(2).startsWith("ASMSIDX2_"));

        // each builder gets its own suffix so that two runs never share a table
        assertNotEquals(table, new SQLBuilder("REC").getTableName(2));
        assertTrue(new SQLBuilder().getTableName(1).startsWith("ASMS1_"));

        builder.parse("delete from in[1]");
        assertEquals("delete from " + builder.getTableName(1), builder.build());
    }
}
