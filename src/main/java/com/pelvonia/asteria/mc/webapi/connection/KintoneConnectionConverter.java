/*
 * Converts Kintone connection entries, where the auth mode, PASSWORD or API TOKEN, decides which
 * credential keys are stored and shown. A basic-auth flag adds a second login name and password.
 * The view maps show login names and the app id but no password or token. On update, switching the
 * auth mode or turning basic auth on takes credentials only from the request, while keeping the
 * same mode falls back to the old values for any key the request leaves out.
 */
package com.pelvonia.asteria.mc.webapi.connection;

import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.connection.KintoneConnectionEntry;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.util.CommonUtils;
import com.pelvonia.asteria.util.StringUtil;

public class KintoneConnectionConverter extends ConnectionConverter {

    /**
     * Code elsewhere in this class compares against index 0 for password auth and index 1 for
     * token auth, so the order matters.
     */
    private static final String[] AUTHS = {"PASSWORD", "API TOKEN"};

    @Override
    protected void setBasicInfo(DataMap info, ConnectionEntry entry) {
        info.putString("url", entry.getValue("url"));
        info.putString("auth", entry.getValue("auth"));
    }

    @Override
    protected void setDetailInfo(DataMap info, ConnectionEntry entry) {
        String auth = entry.getValue("auth");
        // The stored auth must be present here; any other value adds neither a login name nor an
        // app id.
        if (auth.equals(AUTHS[0])) {
            info.putString("loginName", entry.getValue("loginName"));
        } else if (auth.equals(AUTHS[1])) {
            info.putString("appId", entry.getValue("appId"));
        }
        boolean useBasicAuth = CommonUtils.getBooleanByString(entry.getValue("useBasicAuth"));
        info.putBoolean("useBasicAuth", useBasicAuth);
        if (useBasicAuth) {
            info.putString("basicAuthLoginName", entry.getValue("basicAuthLoginName"));
        }
        info.putNumber("timeOut", getSecondFromMilliSecond(entry, "timeout"));
        info.putBoolean("useProxy", CommonUtils.getBooleanByString(entry.getValue("useProxy")));
    }

    @Override
    protected void setEntryInfo(ConnectionEntry entry, DataMap dataMap) throws DataException, RestException {
        setEntryValue(entry, "url", dataMap.getString("url", true));
        // A value outside AUTHS throws RestException 2101 for "auth"; only the chosen mode's
        // credentials are stored below.
        String auth = getAuthenticationType(dataMap.getString("auth", true), AUTHS, "auth");
        setEntryValue(entry, "auth", auth);
        if (auth.equals(AUTHS[0])) {
            setPasswordAuthInfo(entry, dataMap);
        } else if (auth.equals(AUTHS[1])) {
            setApiTokenAuthInfo(entry, dataMap);
        }
        // The flag decides whether the basic-auth login name and password are read at all.
        boolean useBasicAuth = dataMap.getBoolean("useBasicAuth", true);
        setEntryValue(entry, "useBasicAuth", useBasicAuth);
        if (useBasicAuth) {
            setBasicAuthInfo(entry, dataMap);
        }
        // Stored in milliseconds; without "timeOut" it is the 60-second default, stored as
        // "60000".
        setEntryValue(entry, "timeout", getMilliSecondStringFromSecond(dataMap));
        setEntryValue(entry, "useProxy", dataMap.getBoolean("useProxy"));
    }

    private void setPasswordAuthInfo(ConnectionEntry entry, DataMap dataMap) throws DataException {
        setEntryValue(entry, "loginName", dataMap.getString("loginName"));
        setEntryValue(entry, "password", dataMap.getString("password"));
    }

    private void setApiTokenAuthInfo(ConnectionEntry entry, DataMap dataMap) throws DataException {
        setEntryValue(entry, "apiToken", dataMap.getString("apiToken"));
        // The app id is read as a number and stored in its String.valueOf form.
        setEntryValue(entry, "appId", dataMap.getNumber("appId"));
    }

    private void setBasicAuthInfo(ConnectionEntry entry, DataMap dataMap) throws DataException {
        setEntryValue(entry, "basicAuthLoginName", dataMap.getString("basicAuthLoginName"));
        setEntryValue(entry, "basicAuthPassword", dataMap.getString("basicAuthPassword"));
    }

    @Override
    protected void updateEntryInfo(ConnectionEntry newEntry, DataMap dataMap, ConnectionEntry entry) throws DataException, RestException {
        updateEntryValue(newEntry, entry, "url", dataMap.getString("url"));

        // Unlike the other keys here, auth is read the same way as on creation, so each update
        // must state the mode again.
        String auth = getAuthenticationType(dataMap.getString("auth", true), AUTHS, "auth");
        updateEntryValue(newEntry, entry, "auth", auth);
        String currentAuth = entry.getValue("auth");
        // When the mode changes, the new entry gets only the request's values for the new mode.
        // For example, PASSWORD to API TOKEN copies neither loginName nor password, and apiToken
        // and appId come only from the map.
        boolean isAuthChanged = !StringUtil.isEmpty(auth) && !currentAuth.equals(auth);
        if (auth.equals(AUTHS[0])) {
            if (isAuthChanged) {
                setPasswordAuthInfo(newEntry, dataMap);
            } else {
                updateEntryValue(newEntry, entry, "loginName", dataMap.getString("loginName"));
                updateEntryValue(newEntry, entry, "password", dataMap.getString("password"));
            }
        } else if (auth.equals(AUTHS[1])) {
            if (isAuthChanged) {
                setApiTokenAuthInfo(newEntry, dataMap);
            } else {
                updateEntryValue(newEntry, entry, "apiToken", dataMap.getString("apiToken"));
                updateEntryValue(newEntry, entry, "appId", dataMap.getNumber("appId"));
            }
        }

        boolean useBasicAuth = dataMap.getBoolean("useBasicAuth", true);
        updateEntryValue(newEntry, entry, "useBasicAuth", useBasicAuth);
        // Turning basic auth on takes both basic-auth values only from the request; keeping it on
        // falls back to the old values; turning it off carries neither value over.
        boolean currentUseBasicAuth = CommonUtils.getBooleanByString(entry.getValue("useBasicAuth"));
        if (useBasicAuth) {
            if (useBasicAuth != currentUseBasicAuth) {
                setBasicAuthInfo(newEntry, dataMap);
            } else {
                updateEntryValue(newEntry, entry, "basicAuthLoginName", dataMap.getString("basicAuthLoginName"));
                updateEntryValue(newEntry, entry, "basicAuthPassword", dataMap.getString("basicAuthPassword"));
            }
        }

        // The timeout helper never returns null, so an update without "timeOut" resets the timeout
        // to 60 seconds instead of keeping the old one.
        updateEntryValue(newEntry, entry, "timeout", getMilliSecondStringFromSecond(dataMap));
        updateEntryValue(newEntry, entry, "useProxy", dataMap.getBoolean("useProxy"));
    }

    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        return new KintoneConnectionEntry(name);
    }
}
