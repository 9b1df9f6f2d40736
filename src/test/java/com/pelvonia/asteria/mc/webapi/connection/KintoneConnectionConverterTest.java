package com.pelvonia.asteria.mc.webapi.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;

import org.junit.Test;

public class KintoneConnectionConverterTest {

    private static DataMap tokenRequest() {
        DataMap request = new DataMap();
        request.putString("name", "crm");
        request.putString("url", "https://example.cybozu.com");
        request.putString("auth", "API TOKEN");
        request.putString("apiToken", "tok");
        request.putNumber("appId", 12);
        request.putBoolean("useBasicAuth", true);
        request.putString("basicAuthLoginName", "gate");
        request.putString("basicAuthPassword", "gatepw");
        request.putNumber("timeOut", 30);
        return request;
    }

    @Test
    public void aRequestBecomesAnEntryWhoseDetailsHideTheSecrets() throws Exception {
        KintoneConnectionConverter converter = new KintoneConnectionConverter();
        ConnectionEntry entry = converter.convertDataMapToEntry(tokenRequest());
        assertEquals("kintone", entry.getStructType());
        assertEquals("12", entry.getValue("appId"));
        assertEquals("30000", entry.getValue("timeout"));
        assertEquals("true", entry.getValue("useBasicAuth"));
        assertNull(entry.getValue("useProxy"));

        DataMap detail = converter.convertEntryToDetailMap(entry);
        assertEquals("crm", detail.getString("name"));
        assertEquals("12", detail.getString("appId"));
        assertNull(detail.get("loginName"));
        assertNull(detail.get("apiToken"));
        assertNull(detail.get("basicAuthPassword"));
        assertEquals("gate", detail.getString("basicAuthLoginName"));
        assertEquals(30L, detail.getNumber("timeOut").longValue());
        assertEquals(Boolean.FALSE, detail.getBoolean("dynamic"));
    }

    @Test
    public void anUpdateKeepsWhatIsNotSentAndDropsCredentialsOfAChangedAuth() throws Exception {
        KintoneConnectionConverter converter = new KintoneConnectionConverter();
        ConnectionEntry old = converter.convertDataMapToEntry(tokenRequest());

        DataMap same = new DataMap();
        same.putString("auth", "API TOKEN");
        same.putBoolean("useBasicAuth", true);
        ConnectionEntry kept = converter.updateEntryByMap(same, old);
        assertEquals("crm", kept.getName());
        assertEquals("https://example.cybozu.com", kept.getValue("url"));
        assertEquals("tok", kept.getValue("apiToken"));
        assertEquals("gatepw", kept.getValue("basicAuthPassword"));
        assertEquals("60000", kept.getValue("timeout"));

        DataMap switched = new DataMap();
        switched.putString("auth", "PASSWORD");
        switched.putString("loginName", "bob");
        switched.putBoolean("useBasicAuth", false);
        ConnectionEntry changed = converter.updateEntryByMap(switched, old);
        assertEquals("bob", changed.getValue("loginName"));
        assertNull(changed.getValue("apiToken"));
        assertNull(changed.getValue("appId"));
        assertNull(changed.getValue("basicAuthLoginName"));
        assertEquals("false", changed.getValue("useBasicAuth"));
        assertFalse(converter.convertEntryToDetailMap(changed).getBoolean("useBasicAuth"));

        DataMap bad = tokenRequest();
        bad.putString("auth", "OAUTH");
        try {
            converter.convertDataMapToEntry(bad);
            fail("an unknown auth type is refused");
        } catch (RestException expected) {
            assertEquals(2101, expected.getCode());
        }
        DataMap noAuth = new DataMap();
        noAuth.putString("name", "x");
        noAuth.putString("url", "u");
        try {
            converter.convertDataMapToEntry(noAuth);
            fail("the auth type is required");
        } catch (DataException expected) {
        }
    }
}
