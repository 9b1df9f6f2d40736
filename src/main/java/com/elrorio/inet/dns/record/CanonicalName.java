/*
 * Decodes a canonical name record, whose data is a single domain name read from the stream. The
 * getter and toString return that name, which stays null until init has run decode.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a canonical name (CNAME) record.
 */
public class CanonicalName extends DnsRecord {

    private String canonicalName;

    protected void decode(DnsInputStream inputStream) throws IOException {
        canonicalName = inputStream.readDomainName();
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tcanonical name = " ).append(
                canonicalName ).toString();
    }
}
