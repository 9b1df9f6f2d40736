/*
 * Decodes a name server record holding a single domain name from the stream. getNameServer and
 * toString return it, and it stays null until init runs decode.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a name server (NS) record.
 */
public class NameServer extends DnsRecord {

    private String nameServer;

    protected void decode(DnsInputStream inputStream) throws IOException {
        nameServer = inputStream.readDomainName();
    }

    public String getNameServer() {
        return nameServer;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tnameserver = " ).append(
                nameServer ).toString();
    }
}
