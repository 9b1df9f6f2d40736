/*
 * Decodes a host information record as two strings read from the stream. toString prints OS before
 * CPU.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;

/**
 * Class that represents a host information (HINFO) record.
 */
public class HostInfo extends DnsRecord {

    private String cpu;
    private String os;

    /**
     * The read order must match the wire layout, where the CPU string comes before the OS string.
     */
    protected void decode(DnsInputStream inputStream) throws IOException {
        cpu = inputStream.readString();
        os = inputStream.readString();
    }

    public String getCPUInfo() {
        return cpu;
    }

    public String getOSInfo() {
        return os;
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tOS = " ).append( os ).append(
                ", CPU = " ).append( cpu ).toString();
    }
}
