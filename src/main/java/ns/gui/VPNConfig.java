/*
 * Decodes a binary VPN configuration block from the stream into public fields. The block starts
 * with a fixed 192-byte header: version, routing entry count, timeout, 20 netmasks, 20 networks,
 * length bytes and reserved padding. Variable-length strings follow, with their sizes taken from
 * that header. readConfig does all the reading, and ns_add_cfgdomainips turns each domain string
 * into a DomainIPEntry, either as a numeric IP or as a name.
 */
package ns.gui;

import java.io.IOException;
import java.io.Serializable;

import ns.util.Data;
import ns.util.NSByteArrayInputStream;
import ns.util.Out;

public class VPNConfig {

	public static final int MAX_SUBNET = 20;
	public static final int MAX_CNFLTDMNS = 8;
	public static final int MAX_DOMAINIP_ENTRY = 100;
	public static final byte NS_NETWORK_UNSELECTED = 1;
	public static final byte NS_NETWORK_SELECTED = 2;

	public short version = 0;
	public short tot_routing_entries;
	public int timeout;
	public int[] netmask = new int[MAX_SUBNET];
	public int[] network = new int[MAX_SUBNET];
	public byte fwlen;
	public byte[] reserved0 = new byte[3];
	public byte[] cnfltdmnslen = new byte[MAX_CNFLTDMNS];
	public byte[] reserved1 = new byte[12];
	public String personalFireWall = null;
	public DomainIPEntry[] domainIPEntries = 
						new DomainIPEntry[MAX_DOMAINIP_ENTRY];

	public VPNConfig() {
	}

	/**
	 * Fills slot index. A string that Data.isValidIP accepts is stored as an int with lens 0. Any
	 * other string keeps its text, with lens set to its length plus one, so a 12-character name
	 * gives lens 13.
	 */
	private void ns_add_cfgdomainips(String domainname, byte ns_ip_flag, int index)
	{
		Out.write(8,"(IntranetDomain) Domain=" + domainname + "\n");
		domainIPEntries[index] = new DomainIPEntry();
		domainIPEntries[index].flag = ns_ip_flag; 
		if( Data.isValidIP(domainname) )		
		{
			domainIPEntries[index].ip = Data.intValue(domainname);
			domainIPEntries[index].lens = 0;
		}
		else
		{
			domainIPEntries[index].lens = domainname.length()+1;
			domainIPEntries[index].domain = domainname;
		}

 	}

        public void readConfig(NSByteArrayInputStream nsbas) throws IOException {
        	int count = 0;
        	
        	Out.write(8,"Inside readConfig of VPNConfig....\n");
        	try {
        		version = nsbas.readInt16();
        		Out.write(8,"Inside version="+version+"\n");
        		tot_routing_entries = nsbas.readInt16();
        		Out.write(8,"tot_routing_entries="+tot_routing_entries+"\n");
        		timeout = nsbas.readInt32();
        		// All 20 netmasks and then all 20 networks are read even when fewer routes are
        		// configured, so the field order here must match the sender's layout exactly.
        		for(int i = 0; i < MAX_SUBNET; i++) 
        		{
        			netmask[i] = nsbas.readInt32();
        			Out.write(8,"netmask="+Data.strValue(Data.ntonsi(netmask[i]))+"\n");
        		}
        		for(int i = 0; i < MAX_SUBNET; i++) 
        		{	
        			network[i] = nsbas.readInt32();
        			Out.write(8,"network="+Data.strValue(Data.ntonsi(network[i]))+"\n");
        		}
        		fwlen = nsbas.readByte();
        		reserved0[0] = nsbas.readByte();
        		reserved0[1] = nsbas.readByte();
        		reserved0[2] = nsbas.readByte();
        		for(int i = 0; i < MAX_CNFLTDMNS; i++)
        		{
                		cnfltdmnslen[i] = nsbas.readByte();
        		}	
        		for(int i = 0; i < 12; i++)
        		{
                		reserved1[i] = nsbas.readByte();
        		}
        		// The firewall string and then the domain strings sit after the fixed header in
        		// that order. A zero length means the item is absent, and no bytes are consumed
        		// for it.
        		if( fwlen != 0)
        		{
        			personalFireWall = nsbas.readString(Data.byte2uint(fwlen));
        			Out.write(8,"personal firewall="+personalFireWall+"\n");
         		}

        		for(int i=0; i < MAX_CNFLTDMNS; i++)
        		{	
        			if( cnfltdmnslen[i] != 0 )
        			{
        				// The entry index equals the length slot i, so only domainIPEntries 0 to 7
        				// can be filled here, and slots whose length is zero stay null.
        				ns_add_cfgdomainips( nsbas.readString(Data.byte2uint(cnfltdmnslen[i])),
                                 NS_NETWORK_SELECTED, i);
        			}
			}
        	}
        	catch(IOException e) 
        	{
        		throw e;
        	}
	}

	private class DomainIPEntry implements Serializable
	{
		public byte flag;
		public int lens;
		public int ip;
		public String domain;

		public DomainIPEntry() {
		}
	}
}
