/*
 * Converts AWS connection entries to and from the web API's DataMap form by filling the
 * AWS-specific keys into the steps that ConnectionConverter runs. The basic view adds the access
 * key and region. The detail view adds the protocol, the timeout in seconds and the proxy and pool
 * flags. Creating an entry reads seven keys. Updating keeps the old value of a key the map lacks.
 * Neither view map includes the secret key, though both creation and update store it.
 */
package com.pelvonia.asteria.mc.webapi.connection;

import com.pelvonia.asteria.connection.AWSConnectionEntry;
import com.pelvonia.asteria.connection.ConnectionEntry;
import com.pelvonia.asteria.mc.webapi.DataException;
import com.pelvonia.asteria.mc.webapi.DataMap;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.util.CommonUtils;

public class AwsConnectionConverter extends ConnectionConverter {

    @Override
    protected void setBasicInfo(DataMap info, ConnectionEntry entry) {
        info.putString("accessKey", entry.getValue("accessKey"));
        info.putString("region", entry.getValue("region"));
    }

    @Override
    protected void setDetailInfo(DataMap info, ConnectionEntry entry) {
        info.putString("protocol", entry.getValue("protocol"));
        // The entry stores the timeout in milliseconds, and TimeUnit truncates it to whole
        // seconds, so "90500" becomes 90; Long.parseLong throws NumberFormatException if the
        // stored value is missing or not a number.
        info.putNumber("timeOut", getSecondFromMilliSecond(entry, "timeout"));
        info.putBoolean("useProxy", CommonUtils.getBooleanByString(entry.getValue("useProxy")));
        info.putBoolean("pool", CommonUtils.getBooleanByString(entry.getValue("pool")));
    }

    @Override
    protected void setEntryInfo(ConnectionEntry entry, DataMap dataMap) throws DataException, RestException {
        // setEntryValue skips null values, so a key absent from the map is simply not stored on
        // the new entry.
        setEntryValue(entry, "accessKey", dataMap.getString("accessKey", true));
        setEntryValue(entry, "secretKey", dataMap.getString("secretKey", true));
        setEntryValue(entry, "protocol", dataMap.getString("protocol"));
        // Reads "timeOut" in seconds and stores it as milliseconds, falling back to 60 seconds,
        // which is stored as "60000".
        setEntryValue(entry, "timeout", getMilliSecondStringFromSecond(dataMap));
        setEntryValue(entry, "region", dataMap.getString("region", true));
        setEntryValue(entry, "useProxy", dataMap.getBoolean("useProxy"));
        setEntryValue(entry, "pool", dataMap.getBoolean("pool"));
    }

    @Override
    protected void updateEntryInfo(ConnectionEntry newEntry, DataMap dataMap, ConnectionEntry entry) throws DataException, RestException {
        updateEntryValue(newEntry, entry, "accessKey", dataMap.getString("accessKey"));
        updateEntryValue(newEntry, entry, "secretKey", dataMap.getString("secretKey"));
        updateEntryValue(newEntry, entry, "protocol", dataMap.getString("protocol"));
        // The timeout helper never returns null, so an update without "timeOut" resets the timeout
        // to 60 seconds instead of keeping the old value.
        updateEntryValue(newEntry, entry, "timeout", getMilliSecondStringFromSecond(dataMap));
        updateEntryValue(newEntry, entry, "region", dataMap.getString("region"));
        updateEntryValue(newEntry, entry, "useProxy", dataMap.getBoolean("useProxy"));
        updateEntryValue(newEntry, entry, "pool", dataMap.getBoolean("pool"));
    }

    @Override
    protected ConnectionEntry createConnectionEntry(String name) {
        return new AWSConnectionEntry(name);
    }
}
