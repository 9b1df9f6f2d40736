package com.elrorio.inet.util;

import java.util.StringTokenizer;

/**
 * Questa classe rappresenta il TRAILER di un messaggio YEnc.
 * 
 * Un esempio tipico appare di seguito
 * <p><p><i>=yend size=102405 crc32=1136081723 pcrc32=1156021293</i></p>
 * 
 * <p>This class represents the trailer of a YEnc message, holding the
 * size and the optional crc32 and pcrc32 checksums (hexadecimal).
 */
class YEncTrailer
{	

	/*
	 * Private Data
	 */
	private Long size;
	/**
	 * Both checksums are parsed as hex. For example, "crc32=ffffffff" gives 4294967295.
	 */
	private Long crc32;
	private Long pcrc32;
	
	/**
	 * Recupera la dimensione del messaggio
	 * Retrieves the size of the message 
	 * @return  Dimensione del messaggio
	 */	
	public long getSize() {	return size.longValue(); }
	
	/**
	 * Recupera un CRC32 checksum del messaggio. Restituisce -1
	 * se non viene fornito questo valore
	 * Retrieves a CRC32 checksum of the message. Returns -1
	 * if this value is not supplied
	 * @return  CRC32 checksum del messaggio
	 */	
	public long getCRC() { 
		if (crc32 != null) {
			return crc32.longValue();
		} else {
			// A CRC32 value is never negative, so -1 cannot match a real checksum. A trailer value
			// of "-1" is treated as absent.
			return -1;
		} 
	}

	/**
	 * Recupera un PCRC32 checksum del messaggio. Restituisce -1
	 * se non viene fornito questo valore
	 * Retrieves a PCRC32 checksum of the message. Returns -1
	 * if this value is not supplied
	 * @return  PCRC32 checksum of the message
	 */	
	public long getPCRC() { 
		if (pcrc32 != null) {
			return pcrc32.longValue();
		} else {
			return -1;	
		}
	}

	public void parseTrailer( char[] line ) throws Exception
	{
		NVPair pair; 
		StringTokenizer st = new StringTokenizer(new String(line)," \t");
				
		//Find the name value pairs
		while(st.hasMoreTokens())
		{//Convert the token to a name/value pair
		 // "=yend" parses to an empty name and is ignored.
		 pair = YEncUtil.getProperty(st.nextToken());
		 
		 //Token without '=', stop parsing
		 if(pair == null)
		 {	break;	}
		 
		 //Clarify the meaning of the pair
		 //Get the total size of the file which is being encoded
		 if(pair.getName().equals("size"))
		 {	size = YEncUtil.strToLong(pair.getValue(),pair.getName());    }
		
		 //Get the CRC32 checksum for the message
		 if(pair.getName().equals("crc32"))
		 {	crc32 = YEncUtil.strToLong(pair.getValue(),16,pair.getName());  }

		 //Get the PCRC32 checksum for the message
		 if(pair.getName().equals("pcrc32"))
		 {	pcrc32 = YEncUtil.strToLong(pair.getValue(),16,pair.getName());  }

		}//End while
	}//End parseTrailer()
	
  	public String toString() {
		return new String(
		  new StringBuffer("YEnc Trailer")
		  .append("\r\n")
		  .append("Size=").append(size)
		  .append("\r\n")
		  .append("CRC32=").append(crc32)
		  .append("\r\n")
		  .append("PCRC32=").append(pcrc32)
		  .toString()
		);			
	}
	
}
