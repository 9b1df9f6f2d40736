package com.pelvonia.asteria.mc.webapi.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.mc.webapi.DataMap;

import org.junit.Test;

public class KintoneConnectionConverterRulesTest {

    private static DataMap passwordRequest() {
        DataMap request = new DataMap();
        request.putString("name", "crm");
        request.putString("url", "https://example.cybozu.com");
        request.putString("auth", "PASSWORD");
        request.putString("loginName", "ann");
        request.putString("password", "annpw");
        request.putBoolean("useBasicAuth", false);
        return request;
    }

    @Test
    public void aPasswordEntryShowsItsLoginNameButNoSecret() throws Exception {
        KintoneConnectionConverter converter = new KintoneConnectionConverter();
        ConnectionEntry entry = converter.convertDataMapToEntry(passwordRequest());
        assertEquals("ann", entry.getValue("loginName"));
        assertEquals("annpw", entry.getValue("password"));

        DataMap detail = converter.convertEntryToDetailMap(entry);
        assertEquals("ann", detail.getString("loginName"));
        assertNull(detail.get("password"));
        assertNull(detail.get("appId"));
        assertNull(detail.get("basicAuthLoginName"));
    }

    @Test
    public void anUpdateOfTheSamePasswordAuthKeepsTheLoginNameNotSent() throws Exception {
        KintoneConnectionConverter converter = new KintoneConnectionConverter();
        ConnectionEntry old = converter.convertDataMapToEntry(passwordRequest());
        DataMap update = new DataMap();
        update.putString("auth", "PASSWORD");
        update.putString("password", "newpw");
        update.putBoolean("useBasicAuth", false);

        ConnectionEntry updated = converter.updateEntryByMap(update, old);
        assertEquals("ann", updated.getValue("loginName"));
        assertEquals("newpw", updated.getValue("password"));
    }

    @Test
    public void switchingToATokenAndOnToBasicAuthTakesTheirCredentialsFromTheRequest() throws Exception {
        KintoneConnectionConverter converter = new KintoneConnectionConverter();
        ConnectionEntry old = converter.convertDataMapToEntry(passwordRequest());
        DataMap update = new DataMap();
        update.putString("auth", "API TOKEN");
        update.putString("apiToken", "tok");
        update.putNumber("appId", 7);
        update.putBoolean("useBasicAuth", true);
        update.putString("basicAuthLoginName", "gate");
        update.putString("basicAuthPassword", "gatepw");

        ConnectionEntry updated = converter.updateEntryByMap(update, old);
        assertEquals("API TOKEN", updated.getValue("auth"));
        assertEquals("tok", updated.getValue("apiToken"));
        assertEquals("7", updated.getValue("appId"));
        assertNull(updated.getValue("loginName"));
        assertNull(updated.getValue("password"));
        assertEquals("gate", updated.getValue("basicAuthLoginName"));
        assertEquals("gatepw", updated.getValue("basicAuthPassword"));
    }
}
