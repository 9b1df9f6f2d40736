package com.pelvonia.asteria.flowlibrary2.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.value.Value;

import java.lang.reflect.Proxy;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RecordResultSetTest {

    /** A scrollable result set over fixed rows, as a JDBC driver hands it out. */
    private static ResultSet resultSet(final int[] types, final String[] typeNames, final Object[][] rows) {
        final ResultSetMetaData meta = (ResultSetMetaData) Proxy.newProxyInstance(
                RecordResultSetTest.class.getClassLoader(), new Class[] {ResultSetMetaData.class},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getColumnCount":
                        return types.length;
                    case "getColumnType":
                        return types[(Integer) args[0] - 1];
                    case "getColumnTypeName":
                        return typeNames[(Integer) args[0] - 1];
                    default:
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
        final int[] state = {0, 0}; // current row (1-based), last read was null
        return (ResultSet) Proxy.newProxyInstance(RecordResultSetTest.class.getClassLoader(),
                new Class[] {ResultSet.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getMetaData":
                        return meta;
                    case "next":
                        state[0]++;
                        return state[0] <= rows.length;
                    case "first":
                        state[0] = 1;
                        return rows.length > 0;
                    case "absolute":
                        state[0] = (Integer) args[0];
                        return state[0] >= 1 && state[0] <= rows.length;
                    case "getRow":
                        return state[0] <= rows.length ? state[0] : 0;
                    case "wasNull":
                        return state[1] == 1;
                    default:
                        Object v = rows[state[0] - 1][(Integer) args[0] - 1];
                        state[1] = v == null ? 1 : 0;
                        if (m.getName().equals("getLong")) {
                            return v == null ? 0L : v;
                        }
                        return v;
                    }
                });
    }

    private static FieldDefinition fields(Object... nameAndType) {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        for (int i = 0; i < nameAndType.length; i += 2) {
            builder.addField((String) nameAndType[i], (FieldType) nameAndType[i + 1]);
        }
        return builder.getDefinition();
    }

    @Test
    public void readsEachRowsColumnsAsTheirFieldTypesWithSqlNullsAsNull() throws Exception {
        Timestamp when = new Timestamp(1234567890000L);
        ResultSet rs = resultSet(
                new int[] {Types.INTEGER, Types.VARCHAR, Types.NUMERIC, Types.TIMESTAMP, -9999},
                new String[] {"INT", "VARCHAR", "NUMERIC", "TIMESTAMP", "NUMBER"},
                new Object[][] {
                    {5L, "five", new BigDecimal("5.50"), when, "55"},
                    {null, null, null, null, null},
                });
        RecordResultSet record = new RecordResultSet(fields("id", FieldType.INTEGER, "name", FieldType.STRING,
                "price", FieldType.DECIMAL, "at", FieldType.DATETIME, "raw", FieldType.DECIMAL,
                "extra", FieldType.STRING), rs);

        assertTrue(record.next());
        assertEquals(0, record.getRowIndex());
        assertEquals(5L, record.getValue(0).longValue());
        assertEquals("five", record.getValue("name").strValue());
        assertEquals(new BigDecimal("5.50"), record.getValue(2).decimalValue());
        assertEquals(new Date(when.getTime()), record.getValue(3).dateValue());
        assertEquals("55", record.getValue(4).strValue());
        assertTrue(record.getValue(5).isNull());

        assertTrue(record.next());
        for (int i = 0; i < 5; i++) {
            assertTrue("column " + i, record.getValue(i).isNull());
        }
        assertEquals(Value.TYPE_INTEGER, record.getValue(0).getType());
        assertFalse(record.next());
        assertEquals(-1, record.getRowIndex());

        assertTrue(record.absolute(0));
        assertEquals("five", record.getValue(1).strValue());
    }

    @Test
    public void refusesFieldsThatDoNotFitTheirColumnsUnlessTypesAreNotChecked() throws Exception {
        Object[][] rows = {{"abc"}};
        try {
            new RecordResultSet(fields("n", FieldType.INTEGER), resultSet(new int[] {Types.VARCHAR},
                    new String[] {"VARCHAR"}, rows));
            fail("a text column does not fit an integer field");
        } catch (StreamException expected) {
        }
        try {
            new RecordResultSet(fields("n", FieldType.STRING), resultSet(new int[] {Types.NULL},
                    new String[] {"NULL"}, rows));
            fail("a column type with no mapping is refused");
        } catch (StreamException expected) {
        }
        RecordResultSet unchecked = new RecordResultSet(fields("n", FieldType.INTEGER),
                resultSet(new int[] {Types.VARCHAR}, new String[] {"VARCHAR"}, rows), false);
        assertTrue(unchecked.first());
        assertEquals("abc", unchecked.getValue(0).strValue());
    }

    private static <T> T lob(Class<T> type, final long length, final String content) {
        return type.cast(Proxy.newProxyInstance(RecordResultSetTest.class.getClassLoader(), new Class[] {type},
                (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "length":
                        return length;
                    case "getBinaryStream":
                        return new ByteArrayInputStream(content.getBytes("UTF-8"));
                    case "getCharacterStream":
                        return new StringReader(content);
                    default:
                        throw new UnsupportedOperationException(m.getName());
                    }
                }));
    }

    @Test
    public void readsLobsWholeDoublesAndBitsAndReadsEachColumnOncePerRow() throws Exception {
        final ResultSet rows = resultSet(new int[] {Types.BLOB, Types.CLOB, Types.DOUBLE, Types.BIT},
                new String[] {"BLOB", "CLOB", "DOUBLE", "BIT"},
                new Object[][] {
                    {lob(Blob.class, 3, "abc"), lob(Clob.class, 5, "hello"), 2.5, Boolean.TRUE},
                    {null, null, 1.0, Boolean.FALSE},
                });
        final List<String> reads = new ArrayList<String>();
        ResultSet counting = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ResultSet.class}, (proxy, m, args) -> {
                    if (m.getName().startsWith("get") && !m.getName().equals("getMetaData")
                            && !m.getName().equals("getRow")) {
                        reads.add(m.getName());
                    }
                    return m.invoke(rows, args);
                });
        RecordResultSet record = new RecordResultSet(fields("bin", FieldType.BINARY, "text", FieldType.STRING,
                "d", FieldType.DOUBLE, "flag", FieldType.BOOLEAN), counting);

        assertTrue(record.next());
        assertTrue(Arrays.equals("abc".getBytes("UTF-8"), record.getValue(0).byteValue()));
        assertEquals("hello", record.getValue(1).strValue());
        assertEquals(2.5, record.getValue(2).doubleValue(), 0.0);
        assertTrue(record.getValue(3).booleanValue());
        assertEquals("hello", record.getValue(1).strValue());
        assertEquals("[getBlob, getClob, getDouble, getBoolean]", reads.toString());

        assertTrue(record.next());
        assertTrue(record.getValue(0).isNull());
        assertTrue(record.getValue(1).isNull());
        assertFalse(record.getValue(3).booleanValue());
        assertEquals(7, reads.size());
    }

    @Test
    public void refusesALobTooLongForOneArray() throws Exception {
        ResultSet rs = resultSet(new int[] {Types.CLOB}, new String[] {"CLOB"},
                new Object[][] {{lob(Clob.class, Integer.MAX_VALUE + 1L, "")}});
        RecordResultSet record = new RecordResultSet(fields("text", FieldType.STRING), rs);
        assertTrue(record.next());
        try {
            record.getValue(0);
            fail("a clob longer than Integer.MAX_VALUE cannot be read into one array");
        } catch (StreamException expected) {
        }
    }
}
