package com.pelvonia.asteria.flowlibrary2.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.Test;

public class RecordSQLStreamDataRecordByListTest {

    /** Rows of (VARCHAR name, NUMERIC price), the cursor already on row 1 as the SQL components leave it. */
    private static ResultSet onFirstRow(final Object[][] rows) throws Exception {
        final ResultSetMetaData meta = (ResultSetMetaData) Proxy.newProxyInstance(
                ResultSetMetaData.class.getClassLoader(), new Class[] {ResultSetMetaData.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getColumnCount":
                        return 2;
                    case "getColumnType":
                        return (Integer) args[0] == 1 ? Types.VARCHAR : Types.NUMERIC;
                    case "getColumnTypeName":
                        return (Integer) args[0] == 1 ? "VARCHAR" : "NUMERIC";
                    default:
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
        final int[] state = {0, 0};
        ResultSet rs = (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(),
                new Class[] {ResultSet.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getMetaData":
                        return meta;
                    case "next":
                        return ++state[0] <= rows.length;
                    case "wasNull":
                        return state[1] == 1;
                    default:
                        Object v = rows[state[0] - 1][(Integer) args[0] - 1];
                        state[1] = v == null ? 1 : 0;
                        return v;
                    }
                });
        rs.next();
        return rs;
    }

    private static FieldDefinition fields() {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        builder.addField("name", FieldType.STRING);
        builder.addField("price", FieldType.DECIMAL);
        return builder.getDefinition();
    }

    @Test
    public void readsEveryRowIntoARecordStreamStrippingDecimalZerosOnRequest() throws Exception {
        Object[][] rows = {{"tea", new BigDecimal("1.500")}, {null, null}};
        StreamFactoryRecord factory = new StreamFactoryRecord();
        factory.setFieldDefinition(fields());
        StreamDataObject stream = RecordSQLStreamDataRecordByList.readResultSet(onFirstRow(rows), fields(), true,
                factory);
        assertEquals(2, stream.getRecordCount());
        Record record = stream.getRecord();
        assertEquals("tea", record.getValue(0).strValue());
        assertEquals(new BigDecimal("1.5"), record.getValue(1).decimalValue());
        record = record.nextRecord();
        assertTrue(record.getValue(0).isNull());
        assertTrue(record.getValue(1).isNull());
        assertNull(record.nextRecord());

        RecordSQLStreamDataRecordByList kept = new RecordSQLStreamDataRecordByList(onFirstRow(rows), fields(), false);
        assertEquals(2, kept.getRecordCount());
        assertEquals(new BigDecimal("1.500"), kept.getRecord().getValue(1).decimalValue());
    }
}
