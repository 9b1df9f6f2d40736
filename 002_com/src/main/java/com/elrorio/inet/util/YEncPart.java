package com.elrorio.inet.util;

import java.util.StringTokenizer;

/**
 * Questa classe rappresenta il PART di un messaggio YEnc.
 * 
 * Esempio:
 * <p><br><i>=ypart begin=11 end=50000</i>
 * 
 * <p>This class represents the part line of a YEnc message, holding
 * the begin and end positions of the part.
 */
class YEncPart
{
	/*
	 * Private Data
	 */
	private Long begin;
	/**
	 * Stays null if the =ypart line lacks end=, making getEnd() throw NullPointerException.
	 */
	private Long end;
	
	/**
	 * Recupera la posizione di inizio di questa parte in un file codificato YEnc.
	 * Retrieves the starting position of this part in a YEnc encoded file.
	 * @return la posizione di inizio della parte attuale
	 */	
	public long getBegin() 
	{  return begin.longValue(); }

	/**
	 * Recupera la posizione di fine di questa parte in un file YEnc.
	 * Retrieves the ending position of this part in a YEnc file.
	 * @return la posizione di fine della parte attuale
	 */	
	public long getEnd() 
	{  return end.longValue(); }
	
	/*
	 * Inizia il decoding della linea di parte
	 * Begin decoding the part line
	 */	
	public void parsePart( char[] line ) throws Exception
	{
		NVPair pair; 
		StringTokenizer st = new StringTokenizer(new String(line)," \t");
		
		//Find the name value pairs
		while(st.hasMoreTokens())
		{//Convert the token to a name/value pair
		 // "=ypart" parses to an empty name and is ignored.
		 pair = YEncUtil.getProperty(st.nextToken());
		 
		 //Token without '=', stop parsing
		 if(pair == null)
		 {	break;	}
		 
		 //Clarify the meaning of the pair
		 //Get the beginning position
		 if(pair.getName().equals("begin"))
		 {	begin = YEncUtil.strToLong(pair.getValue(),pair.getName());   }
	
		 //Get the ending position
		 if(pair.getName().equals("end"))
		 {	end = YEncUtil.strToLong(pair.getValue(),pair.getName());  }

		}//End while
	}//End parsePart()
	
	/*
	 * Returns a description of the part
	 */	
  	public String toString() {
		// Absent values print as "null".
		return new String(
		  new StringBuffer("YEnc Part")
		  .append("\r\n")
		  .append("Begin=").append(begin)
		  .append("\r\n")
		  .append("End=").append(end)
		  .toString()
		);			
	}
}
