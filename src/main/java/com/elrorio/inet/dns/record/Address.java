/*
 * Holds the four octets of an IPv4 address record. decode fills the array from the stream, and the
 * other methods only read it, returning it as bytes, as a dotted string or as an InetAddress.
 */
package com.elrorio.inet.dns.record;

import com.elrorio.inet.dns.DnsInputStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Class that represents an Address record.
 */
public class Address extends DnsRecord {

    private int[] ipAddress = new int[4];

    /**
     * Reads exactly four values from the stream, one per octet.
     */
    protected void decode(DnsInputStream inputStream) throws IOException {
        for ( int i = 0; i < 4; i++ ) {
            ipAddress[i] = inputStream.readByte();
        }
    }

    /**
     * Returns a new array on each call, narrowing each stored int to a byte.
     */
    public byte[] getAddress() {
        byte[] ip = new byte[4];
        for ( int j = 0; j < 4; j++ ) {
            ip[j] = ( byte ) ipAddress[j];
        }
        return ip;
    }

    /**
     * getByName parses the dotted numeric literal without doing a name lookup.
     */
    public InetAddress getInetAddress() throws UnknownHostException {
        return InetAddress.getByName( toByteString() );
    }

    private String toByteString() {
        return new StringBuffer( String.valueOf( ipAddress[0] ) ).append( "." ).append( ipAddress[1] ).append(
                "." ).append( ipAddress[2] ).append( "." ).append( ipAddress[3] ).toString();
    }

    public String toString() {
        return new StringBuffer( String.valueOf( getRecordName() ) ).append( "\tinternet address = " ).append(
                toByteString() ).toString();
    }
}
