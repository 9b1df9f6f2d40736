package com.pelvonia.asteria.mc.webapi.connection;

import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.connection.TestResult;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class ConnectionConverterTest {

    /** A converter for a made-up type with one value, "host", and one parameter map, "headers". */
    private static class TestConverter extends ConnectionConverter {
        protected void setBasicInfo(DataMap info, ConnectionEntry entry) {
            info.putString("kind", entry.getStructType());
        }
        protected void setDetailInfo(DataMap info, ConnectionEntry entry) {
            info.putString("host", entry.getValue("host"));
            info.putString("timeOut", String.valueOf(getSecondFromMilliSecond(entry, "timeout")));
        }
        protected void setEntryInfo(ConnectionEntry entry, DataMap dataMap) throws RestException {
            setEntryValue(entry, "host", dataMap.getString("host"));
            entry.setValue("timeout", getMilliSecondStringFromSecond(dataMap));
            setEntryParamMap(entry, "headers", dataMap, "headers");
        }
        protected void updateEntryInfo(ConnectionEntry newEntry, DataMap dataMap, ConnectionEntry entry)
                throws RestException {
            updateEntryValue(newEntry, entry, "host", dataMap.getString("host"));
            updateEntryValue(newEntry, entry, "timeout", null);
            updateEntryParamMap(newEntry, entry, "headers", dataMap, "headers");
        }
        protected ConnectionEntry createConnectionEntry(String name) {
            return new ConnectionEntry("test", name);
        }
    }

    private static DataMap headers(String key, Object value) {
        DataMap map = new DataMap();
        map.getMap().put(key, value);
        return map;
    }

    @Test
    public void aRequestBecomesAnEntryAndTheEntryADetailMap() throws Exception {
        DataMap request = new DataMap();
        request.putString("name", "c1");
        request.putString("host", "h");
        request.putNumber("timeOut", 5);
        request.putBoolean("dynamic", true);
        request.putDataMap("headers", headers("Accept", "text/plain"));
        TestConverter converter = new TestConverter();
        ConnectionEntry entry = converter.convertDataMapToEntry(request);
        assertEquals("c1", entry.getName());
        assertEquals("true", entry.getValue("dynamic"));
        assertEquals("5000", entry.getValue("timeout"));
        assertEquals(Collections.singletonMap("Accept", "text/plain"), entry.getParam("headers"));

        DataMap detail = converter.convertEntryToDetailMap(entry);
        assertEquals("c1", detail.getString("name"));
        assertEquals("test", detail.getString("kind"));
        assertEquals("h", detail.getString("host"));
        assertEquals("5", detail.getString("timeOut"));
        assertEquals(Boolean.TRUE, detail.getBoolean("dynamic"));

        DataMap minimal = new DataMap();
        minimal.putString("name", "c2");
        ConnectionEntry plain = converter.convertDataMapToEntry(minimal);
        assertNull(plain.getValue("dynamic"));
        assertNull(plain.getValue("host"));
        assertEquals("60000", plain.getValue("timeout"));
        assertNull(converter.convertEntryToBasicMap(plain).get("dynamic"));
        assertEquals(Boolean.FALSE, converter.convertEntryToDetailMap(plain).getBoolean("dynamic"));
    }

    @Test
    public void requestsWithoutANameOrWithNonTextParametersAreRefused() throws Exception {
        TestConverter converter = new TestConverter();
        try {
            converter.convertDataMapToEntry(new DataMap());
            fail();
        } catch (DataException expected) {
        }
        DataMap request = new DataMap();
        request.putString("name", "c1");
        request.putDataMap("headers", headers("Retries", 3));
        try {
            converter.convertDataMapToEntry(request);
            fail();
        } catch (RestException e) {
            assertEquals(2103, e.getCode());
        }
    }

    @Test
    public void anUpdateKeepsWhatTheRequestLeavesOut() throws Exception {
        ConnectionEntry old = new ConnectionEntry("test", "old");
        old.setValue("host", "h1");
        old.setValue("timeout", "2000");
        old.setValue("dynamic", "true");
        Map<String, String> oldHeaders = Collections.singletonMap("A", "1");
        old.setParam("headers", oldHeaders);

        TestConverter converter = new TestConverter();
        ConnectionEntry same = converter.updateEntryByMap(new DataMap(), old);
        assertEquals("old", same.getName());
        assertEquals("h1", same.getValue("host"));
        assertEquals("true", same.getValue("dynamic"));
        assertEquals(oldHeaders, same.getParam("headers"));

        DataMap change = new DataMap();
        change.putString("name", "new");
        change.putString("host", "h2");
        change.putBoolean("dynamic", false);
        change.putDataMap("headers", headers("B", "2"));
        ConnectionEntry changed = converter.updateEntryByMap(change, old);
        assertEquals("new", changed.getName());
        assertEquals("h2", changed.getValue("host"));
        assertEquals("false", changed.getValue("dynamic"));
        assertEquals("2000", changed.getValue("timeout"));
        assertEquals(Collections.singletonMap("B", "2"), changed.getParam("headers"));
    }

    @Test
    public void testResultsGiveTheirParametersOrTheError() {
        TestConverter converter = new TestConverter();
        TestResult success = new TestResult();
        success.addParam("version", "1.0");
        assertEquals("1.0", converter.convertTestResult(success).getString("version"));

        Exception error = new Exception("refused");
        error.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("a.B", "m", "B.java", 1), new StackTraceElement("c.D", "n", "D.java", 2)});
        DataMap failed = converter.convertTestResult(new TestResult(error));
        assertEquals("refused", failed.getString("errorMessage"));
        assertEquals("a.B.m(B.java:1)\n  at c.D.n(D.java:2)", failed.getString("stackTrace"));

        Exception bare = new Exception("no trace");
        bare.setStackTrace(new StackTraceElement[0]);
        assertEquals("", converter.convertTestResult(new TestResult(bare)).getString("stackTrace"));
    }

    @Test
    public void authenticationTypesAreCheckedAgainstTheAllowedOnes() throws Exception {
        TestConverter converter = new TestConverter();
        String[] types = {"BASIC", "TOKEN"};
        assertEquals("TOKEN", converter.getAuthenticationType("TOKEN", types, "auth", "BASIC"));
        assertEquals("BASIC", converter.getAuthenticationType("", types, "auth", "BASIC"));
        assertEquals("BASIC", converter.getAuthenticationType(null, types, "auth", "BASIC"));
        assertNull(converter.getAuthenticationType(null, types, "auth"));
        try {
            converter.getAuthenticationType("OTHER", types, "auth");
            fail();
        } catch (RestException e) {
            assertEquals(2101, e.getCode());
        }
    }
}
