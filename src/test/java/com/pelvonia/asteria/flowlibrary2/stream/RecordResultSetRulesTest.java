package com.pelvonia.asteria.flowlibrary2.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.junit.Test;

public class RecordResultSetRulesTest {

    /** A one-row result set whose getters hand out the row's objects as they are. */
    private static ResultSet row(final int[] types, final Object... values) {
        final ResultSetMetaData meta = (ResultSetMetaData) Proxy.newProxyInstance(
                RecordResultSetRulesTest.class.getClassLoader(), new Class[] {ResultSetMetaData.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("getColumnCount")) {
                        return types.length;
                    }
                    if (m.getName().equals("getColumnType")) {
                        return types[(Integer) args[0] - 1];
                    }
                    return "T" + types[(Integer) args[0] - 1];
                });
        return (ResultSet) Proxy.newProxyInstance(RecordResultSetRulesTest.class.getClassLoader(),
                new Class[] {ResultSet.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                    case "getMetaData":
                        return meta;
                    case "next":
                        return true;
                    case "wasNull":
                        return false;
                    default:
                        return values[(Integer) args[0] - 1];
                    }
                });
    }

    private static FieldDefinition fields(FieldType... types) {
        FieldDefinitionBuilder builder = new FieldDefinitionBuilder();
        for (int i = 0; i < types.length; i++) {
            builder.addField("f" + i, types[i]);
        }
        return builder.getDefinition();
    }

    @Test
    public void readsBinaryDateAndTimeColumnsAndOtherColumnsByTheFieldsType() throws Exception {
        byte[] bytes = {1, 2, 3};
        java.sql.Date day = new java.sql.Date(86400000L);
        Time time = new Time(3600000L);
        Timestamp stamp = new Timestamp(1234567890000L);
        int o = Types.OTHER;
        RecordResultSet record = new RecordResultSet(
                fields(FieldType.BINARY, FieldType.DATETIME, FieldType.DATETIME, FieldType.DATETIME,
                        FieldType.STRING, FieldType.BOOLEAN, FieldType.INTEGER, FieldType.DOUBLE,
                        FieldType.DECIMAL, FieldType.STRING, FieldType.DATETIME, FieldType.BINARY),
                row(new int[] {Types.VARBINARY, Types.DATE, Types.TIME, Types.TIMESTAMP_WITH_TIMEZONE, Types.ROWID,
                    o, Types.JAVA_OBJECT, o, o, o, o, o},
                        bytes, day, time, stamp, "AAAB", true, 42L, 2.5, new BigDecimal("1.25"), "text", stamp,
                        bytes));
        assertTrue(record.next());

        assertArrayEquals(bytes, record.getValue(0).byteValue());
        assertEquals(day.getTime(), record.getValue(1).dateValue().getTime());
        assertEquals(time.getTime(), record.getValue(2).dateValue().getTime());
        assertEquals(new Date(stamp.getTime()), record.getValue(3).dateValue());
        assertEquals("AAAB", record.getValue(4).strValue());
        assertTrue(record.getValue(5).booleanValue());
        assertEquals(42L, record.getValue(6).longValue());
        assertEquals(2.5, record.getValue(7).doubleValue(), 0.0);
        assertEquals(new BigDecimal("1.25"), record.getValue(8).decimalValue());
        assertEquals("text", record.getValue(9).strValue());
        assertEquals(new Date(stamp.getTime()), record.getValue(10).dateValue());
        assertArrayEquals(bytes, record.getValue(11).byteValue());
    }

    private static boolean fits(int sqlType, FieldType field) throws Exception {
        try {
            new RecordResultSet(fields(field), row(new int[] {sqlType}, (Object) null));
            return true;
        } catch (StreamException refused) {
            assertEquals("ASEX2123 f0", refused.getMessage());
            return false;
        }
    }

    @Test
    public void matchesEachColumnTypeOnlyWithTheFieldTypesThatCanHoldIt() throws Exception {
        assertTrue(fits(Types.BOOLEAN, FieldType.STRING));
        assertFalse(fits(Types.BIT, FieldType.INTEGER));
        assertTrue(fits(Types.SMALLINT, FieldType.DECIMAL));
        assertFalse(fits(Types.BIGINT, FieldType.DOUBLE));
        assertTrue(fits(Types.REAL, FieldType.DECIMAL));
        assertFalse(fits(Types.FLOAT, FieldType.INTEGER));
        assertTrue(fits(Types.NUMERIC, FieldType.ZONED_DECIMAL));
        assertTrue(fits(Types.DECIMAL, FieldType.PACKED_DECIMAL));
        assertTrue(fits(Types.DECIMAL, FieldType.DOUBLE));
        assertFalse(fits(Types.DECIMAL, FieldType.BOOLEAN));
        assertTrue(fits(Types.NCHAR, FieldType.STRING_SHIFTCODE_OMITTED));
        assertFalse(fits(Types.CLOB, FieldType.BINARY));
        assertFalse(fits(Types.BLOB, FieldType.STRING));
        assertTrue(fits(Types.TIME, FieldType.STRING));
        assertFalse(fits(Types.DATE, FieldType.INTEGER));
        assertTrue(fits(Types.OTHER, FieldType.BOOLEAN));
        assertTrue(fits(Types.STRUCT, FieldType.BINARY));
    }

    @Test
    public void refusesABlobTooLongForOneArray() throws Exception {
        Blob huge = (Blob) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Blob.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("length")) {
                        return Integer.MAX_VALUE + 1L;
                    }
                    throw new UnsupportedOperationException(m.getName());
                });
        RecordResultSet record = new RecordResultSet(fields(FieldType.BINARY), row(new int[] {Types.BLOB}, huge));
        assertTrue(record.next());
        try {
            record.getValue(0);
            fail("a blob longer than Integer.MAX_VALUE cannot be read into one array");
        } catch (StreamException expected) {
            assertEquals("ASEX2126 f0, 2147483648", expected.getMessage());
        }
    }
}
