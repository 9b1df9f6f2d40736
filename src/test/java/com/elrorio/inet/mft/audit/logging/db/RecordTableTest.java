package com.elrorio.inet.mft.audit.logging.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RecordTableTest {

    /** A result row answering getString/getInt/getLong/getTimestamp by column name. */
    private static ResultSet row(final Map<String, Object> columns) {
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[]{ResultSet.class},
                (proxy, method, args) -> {
                    Object value = columns.get((String) args[0]);
                    switch (method.getName()) {
                        case "getInt": return ((Number) value).intValue();
                        case "getLong": return ((Number) value).longValue();
                        default: return value;
                    }
                });
    }

    /** Each reader takes its own column of the log table by name, and the record date comes back as a plain Date of the same instant. */
    @Test
    public void eachReaderTakesItsOwnColumn() throws Exception {
        Map<String, Object> c = new HashMap<String, Object>();
        c.put("id", 7L);
        c.put("record_date", new Timestamp(1600000000123L));
        c.put("server_ip", "server-ip");
        c.put("server_port", 21);
        c.put("client_ip", "client-ip");
        c.put("client_port", 50123);
        c.put("username", "alice");
        c.put("client_request", "RETR a.txt");
        c.put("client_message", "client-msg");
        c.put("server_status", "226");
        c.put("server_message", "server-msg");
        c.put("inbound_bytes", 11L);
        c.put("outbound_bytes", 5000000000L);
        ResultSet rs = row(c);
        RecordTable t = new RecordTable();

        assertEquals(7L, t.getId(rs));
        Date date = t.getDate(rs);
        assertSame(Date.class, date.getClass());
        assertEquals(1600000000123L, date.getTime());
        assertEquals("server-ip", t.getServerIp(rs));
        assertEquals(21, t.getServerPort(rs));
        assertEquals("client-ip", t.getClientIp(rs));
        assertEquals(50123, t.getClientPort(rs));
        assertEquals("alice", t.getUsername(rs));
        assertEquals("RETR a.txt", t.getClientRequest(rs));
        assertEquals("client-msg", t.getClientMessage(rs));
        assertEquals("226", t.getServerStatus(rs));
        assertEquals("server-msg", t.getServerMessage(rs));
        assertEquals(11L, t.getInboundBytes(rs));
        assertEquals(5000000000L, t.getOutboundBytes(rs));
    }
}
