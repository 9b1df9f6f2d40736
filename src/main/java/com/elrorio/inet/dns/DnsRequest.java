package com.elrorio.inet.dns;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A class that encapsulates a DNS request.
 */
public class DnsRequest implements Serializable
{
   /**
    * A counter shared by all requests. Each new instance takes the next value as its query ID.
    */
   private static int globalId;

   private String nameserver;
   /**
    * These defaults apply unless a constructor or setter overrides them: any record type, Internet
    * class.
    */
   private int recordType = Dns.TYPE_ANY;
   private String domain;
   private int classType  = Dns.CLASS_IN;
   /**
    * Fixed at construction. The modulo keeps it within the 16-bit header field: the first request
    * gets 1, and the 65536th gets 0.
    */
   private int queryId    = (++globalId % 65536);
   /**
    * Stays 0 when never set, and Socket.setSoTimeout treats 0 as no read timeout.
    */
   private int timeout;

   /**
    * Construct an instance of this class.
    * @param nameserver the nameserver to send the request to.
    * @param domain the domain to send the query for.
    */
   public DnsRequest(String nameserver, String domain)
   {
      this.nameserver = nameserver;
      // Goes through setDomain, so a dotted IPv4 address is rewritten here too.
      setDomain(domain);
   }

   /**
    * Construct an instance of this class.
    * @param nameserver The nameserver to send the request to.
    * @param domain The domain to send the query for.
    * @param recordType The code of the Dns record type.
    */
   public DnsRequest(String nameserver, String domain, int recordType)
   {
      this(nameserver, domain);
      this.recordType = recordType;
   }

   /**
    * Construct an instance of this class.
    * @param nameserver The nameserver to send the request to.
    * @param domain The domain to send the query for.
    * @param recordType The code of the Dns record type.
    * @param classType The class of the Dns record type.
    */
   public DnsRequest(String nameserver, String domain, int recordType, int classType)
   {
      this(nameserver, domain, recordType);
      this.classType = classType;
   }

   /**
    * Returns the nameserver this request will be sent to.
    * @return The nameserver this request will be sent to.
    */
   public String getNameserver()
   {
      return nameserver;
   }

   /**
    * Sets the nameserver this request will be sent to.
    * @param nameserver the nameserver this request will be sent to.
    */
   public void setNameserver(String nameserver)
   {
      synchronized(this)
      {
         this.nameserver = nameserver;
      }
   }

   /**
    * Returns the type of record queried for.  Records returned will not always
    * match this record type if using recursive queries.
    * @return the record type queries for.
    * @see Dns
    */
   public int getRecordType()
   {
      return recordType;
   }

   /**
    * Sets the type of record queried for.
    * @param recordType the record type to query for.
    * @see Dns
    */
   public void setRecordType(int recordType)
   {
      this.recordType = recordType;
   }

   /**
    * Returns the class of record queried for.
    * @return the class of record queried for.
    */
   public int getClassType()
   {
      return classType;
   }

   /**
    * Sets the class of record queried for.
    * @param classType the class to query for.
    */
   public void setClassType(int classType)
   {
      this.classType = classType;
   }

   /**
    * Returns the domain being queried.
    * @return the domain being queried.
    */
   public String getDomain()
   {
      return domain;
   }

   /**
    * Sets the domain in which to query for records.  A dotted IPv4 address
    * is turned into its in-addr.arpa form.
    * @param domain the domain to query for.
    */
   public void setDomain(String domain)
   {
      synchronized(this)
      {
         // A null domain throws NullPointerException from StringTokenizer.
         StringTokenizer st = new StringTokenizer(domain, ".");

         if (st.countTokens() == 4){
            int[] parts   = new int[4];
            boolean isAll = true;
            int index     = 0;

            while (st.hasMoreElements()){
               String part = (String)st.nextElement();

               try{
                  parts[index] = Integer.parseInt(part);
                  index++;
               }
               catch(Exception nfe){
                  isAll = false;
                  break;
               }
            }

            if (isAll){
               domain = "";

               // The octets are reversed because reverse-lookup names put the last octet first.
               for (index=3; index>=0; index--){
                  // Parsed ints are printed back, so leading zeros drop and "010" becomes "10".
                  domain += parts[index];
                  domain += ".";
               }
               domain += "in-addr.arpa";
            }
         }
         System.out.println("Setting domain to: "+domain);
         this.domain = domain;
      }
   }

   /**
    * Returns the ID of the query sent to the DNS server.  Used to identify
    * which response relates to which query.
    * @return the ID of the query sent to the DNS server.
    */
   public int getQueryId()
   {
      return queryId;
   }

   /**
    * Sets the timeout used when connecting to and reading from the nameserver.
    * @param timeout the number of millis to wait before timing out.
    */
   public void setTimeout(int timeout)
   {
      this.timeout = timeout;
   }

   /**
    * Gets the timeout used when connecting to and reading from the nameserver.
    * @return timeout the number of millis to wait before timing out.
    */
   public int getTimeout()
   {
      return timeout;
   }
}
