/*
 * Decodes a mail exchanger record into a preference number and the exchanger's domain name.
 * MailExchangerComparator sorts these records by that preference.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a mail exchanger (MX) record.
 */
public class MailExchanger extends DnsRecord {

    private int preference;
    private String mx;

    /**
     * The preference comes first on the wire, so it must be read before the domain name.
     */
    protected void decode(DnsInputStream inputStream) throws IOException {
        preference = inputStream.readShort();
        mx = inputStream.readDomainName();
    }

    public String getMX() {
        return mx;
    }

    public int getPreference() {
        return preference;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tpreference = " ).append(
                preference ).append( ", mail exchanger = " ).append( mx ).toString();
    }
}
