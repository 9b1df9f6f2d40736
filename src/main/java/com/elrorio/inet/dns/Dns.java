/*
 * Sends one DNS query over a TCP socket and parses the reply into a DnsResponse. The public
 * getResponse connects to the request's nameserver on port 53, encodes the query with
 * getRequestData, and writes it behind a two-byte length. It then reads the length-prefixed reply
 * and hands it to the private getResponse overload. That overload checks the ID, has decodeFlags
 * validate the header and set the response flags, skips the echoed questions, and fills the
 * answer, authority and additional lists through DnsInputStream. Every method locks the Dns
 * instance, so one instance handles one request at a time, and any IOException reaches the caller
 * as a DnsException.
 */
package com.elrorio.inet.dns;

import com.elrorio.inet.dns.record.Address;
import com.elrorio.inet.dns.record.CanonicalName;
import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.dns.record.HostInfo;
import com.elrorio.inet.dns.record.MailBox;
import com.elrorio.inet.dns.record.MailDomain;
import com.elrorio.inet.dns.record.MailExchanger;
import com.elrorio.inet.dns.record.MailForwarder;
import com.elrorio.inet.dns.record.MailGroup;
import com.elrorio.inet.dns.record.MailInfo;
import com.elrorio.inet.dns.record.MailRename;
import com.elrorio.inet.dns.record.NameServer;
import com.elrorio.inet.dns.record.Null;
import com.elrorio.inet.dns.record.Pointer;
import com.elrorio.inet.dns.record.StartOfAuthority;
import com.elrorio.inet.dns.record.Text;
import com.elrorio.inet.dns.record.WellKnownServices;
import com.elrorio.inet.util.TimedSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * A DNS client that performs requests
 * on DNS nameservers.
 */
public final class Dns {
    /** The default port for a nameserver. */
    public final static int DEFAULT_PORT          = 53;

    /** Address record type. */
    public final static int TYPE_A                = 1;
    /** Name server record type. */
    public final static int TYPE_NS               = 2;
    /** MD record type. */
    public final static int TYPE_MD               = 3;
    /** MF record type. */
    public final static int TYPE_MF               = 4;
    /** Canonical name record type. */
    public final static int TYPE_CNAME            = 5;
    /** Start of authority record type. */
    public final static int TYPE_SOA              = 6;
    /** MB record type. */
    public final static int TYPE_MB               = 7;
    /** MG record type. */
    public final static int TYPE_MG               = 8;
    /** MR record type. */
    public final static int TYPE_MR               = 9;
    /** Null record type. */
    public final static int TYPE_NULL             = 10;
    /** Well known services record type. */
    public final static int TYPE_WKS              = 11;
    /** Pointer record type. */
    public final static int TYPE_PTR              = 12;
    /** The record type for host info. */
    public final static int TYPE_HINFO            = 13;
    /** The record type for mail info. */
    public final static int TYPE_MINFO            = 14;
    /** The record type for mail exchanges. */
    public final static int TYPE_MX               = 15;
    /** The record type for 1 or more text strings. */
    public final static int TYPE_TXT              = 16;
    /**
     * These types are only meaningful in queries and lie above TYPE_TXT, so typeName returns null
     * for them.
     */
    public final static int TYPE_AXFR             = 252;
    public final static int TYPE_MAILB            = 253;
    public final static int TYPE_MAILA            = 254;
    public final static int TYPE_ANY              = 255;
    public final static int CLASS_IN              = 1;
    public final static int CLASS_CS              = 2;
    public final static int CLASS_CH              = 3;
    public final static int CLASS_HS              = 4;
    public final static int CLASS_ANY             = 255;

    // Flags
    public final static int SHIFT_QUERY               = 15;
    /**
     * Bit positions within the 16-bit header flags word; the opcode and response code are 4-bit
     * fields read with a 0xF mask, and the 0x100 sent in getRequestData equals 1 <<
     * SHIFT_RECURSE_PLEASE.
     */
    public final static int SHIFT_OPCODE              = 11;
    public final static int SHIFT_AUTHORITATIVE       = 10;
    public final static int SHIFT_TRUNCATED           = 9;
    public final static int SHIFT_RECURSE_PLEASE      = 8;
    public final static int SHIFT_RECURSE_AVAILABLE   = 7;
    public final static int SHIFT_RESERVED            = 4;
    public final static int SHIFT_RESPONSE_CODE       = 0;

    // Opcodes
    /** Query opcode */
    public final static int OPCODE_QUERY          = 0;
    /** Inverse query opcode */
    public final static int OPCODE_IQUERY         = 1;
    /** Status opcode */
    public final static int OPCODE_STATUS         = 2;

    /**
     * Indexed by type minus one, so the order must match the TYPE_ constants 1 to 16: TYPE_CNAME
     * (5) maps to index 4, CanonicalName. Inserting or reordering entries breaks the mapping.
     */
    private final static Class[] TYPE_NAMES =
    {
        Address.class,
        NameServer.class,
        MailDomain.class,
        MailForwarder.class,
        CanonicalName.class,
        StartOfAuthority.class,
        MailBox.class,
        MailGroup.class,
        MailRename.class,
        Null.class,
        WellKnownServices.class,
        Pointer.class,
        HostInfo.class,
        MailInfo.class,
        MailExchanger.class,
        Text.class,
    };

    /**
     * Indexed by response code minus one, covering codes 1 to 5.
     */
    private final static String[] CODE_NAMES =
    {
        "Format error",
        "Server failure",
        "Name not known",
        "Not implemented",
        "Refused",
    };

    /**
     * Returns the class for a given type.
     * @param type The type constant.
     * @return A Class object for the type specified.
     * @see DnsRecord
     */
    public static Class typeName(int type) {
        // Values outside 1 to 16 give null instead of an index error; for example TYPE_ANY (255)
        // yields null.
        return (type < TYPE_A || type > TYPE_TXT) ? null : TYPE_NAMES[type-1];
    }


    private static String codeName(int code) {
        // Code 0 would also map to "Unknown error", but decodeFlags calls this only for nonzero
        // codes.
        return (code < 1 || code > 5) ? "Unknown error" : CODE_NAMES[code-1];
    }


    /**
     * Sends a request to a DNS Server.
     * @param req The request send.
     * @return The response received from the DNS server.
     * @exception DnsException Thrown when an exception occurs.
     */
    public DnsResponse getResponse(DnsRequest req) throws DnsException {
        // The helpers lock the same monitor again, which Java monitors allow because they are
        // reentrant.
        synchronized(this) {
            DnsResponse result = null;

            try {
                Socket con         = TimedSocket.getSocket(req.getNameserver(), DEFAULT_PORT, req.getTimeout());
                try {

                // Bounds every later read by the request's timeout as well, because the connect
                // timeout alone would not stop a blocked read. A timeout of 0, the DnsRequest
                // default, means reads wait indefinitely.
                con.setSoTimeout(req.getTimeout());
                BufferedOutputStream buffOut = new BufferedOutputStream(con.getOutputStream());
                DataOutputStream dataOut     = new DataOutputStream(buffOut);
                byte[] queryData   = getRequestData(req);

                // Over TCP each DNS message is preceded by its length as a 16-bit big-endian
                // count.
                dataOut.writeShort(queryData.length);
                dataOut.write(queryData);
                dataOut.flush();

                InputStream buffIn     = new BufferedInputStream(con.getInputStream());
                DataInputStream dataIn = new DataInputStream(buffIn);
                // Read unsigned so that reply lengths from 32768 to 65535 do not become negative.
                int length             = dataIn.readUnsignedShort();
                byte[] data            = new byte[length];

                // Blocks until the whole reply has arrived; a connection closed early raises
                // EOFException, which is wrapped below.
                dataIn.readFully(data);
                result = getResponse(req, data, length);

                } finally {
                    // Runs even when parsing throws, so the socket is closed on every path.
                    con.close();
                }
            }
            catch (IOException ioe){
               throw new DnsException(ioe.getMessage(), ioe);
            }
            return result;
        }
    }


    private byte[] getRequestData(DnsRequest req) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut      = new DataOutputStream(byteOut);

        synchronized(this) {
            try{
                dataOut.writeShort(req.getQueryId());
                // QR and opcode are zero, marking a standard query.
                dataOut.writeShort(0x100);                  // Recursion desired
                dataOut.writeShort(1);                      // Number of queries
                dataOut.writeShort(0);                      // Answers
                dataOut.writeShort(0);                      // Nameservers
                dataOut.writeShort(0);                      // Additional information

                StringTokenizer st = new StringTokenizer(req.getDomain(), ".");

                while (st.hasMoreTokens()){
                    String token = st.nextToken();

                    dataOut.writeByte(token.length());
                    // writeBytes writes only the low byte of each char.
                    dataOut.writeBytes(token);
                }
                // A zero-length label ends the name.
                dataOut.writeByte(0);
                dataOut.writeShort(req.getRecordType());
                dataOut.writeShort(req.getClassType());
            }
            catch(IOException ioe) {}

            // ByteArrayOutputStream writes go to memory, so the returned array holds the full
            // encoded query.
            return byteOut.toByteArray();
        }
    }

    /**
     * Decodes the reply header and record sections. Header fields must be read in wire order: ID,
     * flags, then the four section counts.
     */
    private DnsResponse getResponse(DnsRequest req, byte[] data, int length)
        throws IOException
    {
        DnsResponse result  = new DnsResponse();

        synchronized(this) {
            DnsInputStream dataIn = new DnsInputStream(data, 0, length);

            int id = dataIn.readShort();

            // Rejects a reply whose ID differs from the one sent, since it cannot belong to this
            // query.
            if (id != req.getQueryId()){
                throw new IOException("ID does not match request");
            }
            int flags   = dataIn.readShort();

            // Must precede the record loops, because the EOF handling below depends on the
            // truncated flag this sets.
            decodeFlags(result, flags);

            int queries = dataIn.readShort();
            int an      = dataIn.readShort();
            int ns      = dataIn.readShort();
            int ar      = dataIn.readShort();

            // The server echoes each question; its name, type and class are read and discarded
            // only to advance to the answers.
            for (int i=0; i<queries; i++){
                dataIn.readDomainName();
                dataIn.readShort();
                dataIn.readShort();
            }

            try{
                for (int i=0; i<an; i++){
                    DnsRecord rec = dataIn.readRecord();

                    // A null from readRecord is not stored, so a list can hold fewer records than
                    // its header count.
                    if (rec != null){
                        result.answers.addElement(rec);
                    }
                }

                for (int i=0; i<ns; i++){
                    DnsRecord rec = dataIn.readRecord();

                    if (rec != null){
                        result.authorities.addElement(rec);
                    }
                }

                for (int i=0; i<ar; i++){
                    DnsRecord rec = dataIn.readRecord();

                    if (rec != null){
                        result.additional.addElement(rec);
                    }
                }
            }
            catch(EOFException eofe){
                // With the TC bit set, running out of data partway through the records returns
                // what was parsed so far. Otherwise the reply is malformed and the EOFException
                // propagates.
                if (!result.truncated){
                    throw eofe;
                }
            }
        }
        return result;
    }


    /**
     * Example: flags 0x8180 have bits 15, 8 and 7 set, so the reply is accepted with authoritative
     * false, truncated false and recursive true. Flags 0x8183 carry response code 3 and throw
     * "Name not known (3)".
     */
    private void decodeFlags(DnsResponse result, int flags)
        throws IOException
    {
        synchronized(this) {
            boolean response = (((flags >> SHIFT_QUERY) & 0x1) != 0) ? true : false;

            // A cleared QR bit means the message is a query, not a reply.
            if (!response){
                throw new IOException("Response flag not set");
            }
            int opcode               = (flags >> SHIFT_OPCODE) & 0xF;
            result.authoritative     = (((flags >> SHIFT_AUTHORITATIVE) & 0x1) != 0) ? true : false;
            result.truncated         = (((flags >> SHIFT_TRUNCATED) & 0x1) != 0) ? true : false;
            boolean recurse_please   = (((flags >> SHIFT_RECURSE_PLEASE) & 0x1) != 0) ? true : false;
            result.recursive         = (((flags >> SHIFT_RECURSE_AVAILABLE) & 0x1) != 0) ? true : false;
            int response_code        = (flags >> SHIFT_RESPONSE_CODE) & 0xF;

            // Any nonzero code aborts parsing, so the caller gets a DnsException rather than a
            // partly filled response.
            if (response_code != 0){
                throw new IOException(codeName(response_code)+" ("+response_code+")");
            }
        }
    }
}
