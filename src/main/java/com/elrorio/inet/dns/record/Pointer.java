/*
 * Decodes a pointer record, whose data is one domain name read from the stream. getPointer and
 * toString expose it, and it is null before init calls decode.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a pointer (PTR) record.
 */
public class Pointer extends DnsRecord {

    private String pointer;

    protected void decode(DnsInputStream inputStream) throws IOException {
        pointer = inputStream.readDomainName();
    }

    public String getPointer() {
        return pointer;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tpointer = " ).append(
                pointer ).toString();
    }
}
