package com.elrorio.inet.util;

import java.util.StringTokenizer;

/**
 * Questa classe rappresenta l'header di un messaggio YEnc.
 * Un esempio tipico delle intestazioni appare di seguito
 * <p><p><i>=ybegin line=128 size=102405 name=foo.bin</i></p>
 * 
 * This class represents the header of a YEnc message, e.g.:
 * <p><p><i>=ybegin part=1 line=128 size=102405 name=foo.bin</i></p>
 */
class YEncHeader
{	
	/*
	 * Private Data
	 */
	private Long size;
	/**
	 * Attributes missing from the header stay null. Their getters then throw NullPointerException
	 * on unboxing.
	 */
	private Long lines;
	private Integer total;
	private Integer part;
	private String name;	

	/**
	 * Recupera il nome del file
	 * Retrieves the name of the file
	 * @return 	Nome del file
	 */	
	public String getFileName() {return name;}

	/**
	 * Recupera il numero della parte
	 * Retrieves the part number
	 * @return 	Numero della parte
	 */	
	public int getPartNumber() {return part.intValue();}
	
	/**
	 * Recupera il numero totale di parti
	 * Retrieves the total number of parts
	 * @return 	Numero totale di parti
	 */	
	public int getTotalParts() { return total.intValue();}
	
	/**
	 * Recupera il valore dell'attributo line (lunghezza di linea)
	 * Retrieves the value of the line attribute (line length)
	 * @return  Lunghezza di linea
	 */	
	public long getLines() { return lines.longValue();}
	
	/**
	 * Recupera la dimensione del file prima della codifica
	 * Retrives the size of the file before encoding
	 * @return 	Dimensione del file
	 */	
	public long getSize() { return size.longValue();}

	public void parseHeader(char[] line) throws Exception {
		NVPair pair; 
		// Only space and tab separate attributes. A value cannot contain either, except the
		// name, which is the last attribute and runs to the end of the line.
		StringTokenizer st = new StringTokenizer(new String(line)," \t");
				
		//Find the name value pairs
		while(st.hasMoreTokens())
		{//Convert the token to a name/value pair
		 // The leading "=ybegin" token splits at its '=' into an empty name, so it is ignored
		 // rather than stopping the loop.
		 pair = YEncUtil.getProperty(st.nextToken());
		 
		 //Token without '=', stop parsing
		 if(pair == null)
		 {	break;	}
		 
		 //Clarify the meaning of the pair
		 //Get the filename
		 if(pair.getName().equals("name"))
		 {	name = pair.getValue();
		 	if(st.hasMoreTokens())
		 	{	name += st.nextToken("");  }
		 }
	
		 //Get the total size of the file which is being encoded
		 if(pair.getName().equals("size"))
		 {	size = YEncUtil.strToLong(pair.getValue(),pair.getName());    }
		
		 //Get the line length
		 if(pair.getName().equals("line"))
		 {	lines = YEncUtil.strToLong(pair.getValue(),pair.getName());    }

		 //Get the part of this file  (optional)
		 if(pair.getName().equals("part"))
		 {	part = YEncUtil.strToInt(pair.getValue(),pair.getName());    }
		 
		 //Get the total number of parts  (optional)
		 if(pair.getName().equals("total"))
		 {	total = YEncUtil.strToInt(pair.getValue(),pair.getName());    }

		}//End while
	}//End parseHeader()

  	/**
  	 * Absent attributes print as "null".
  	 */
  	public String toString() {
		return new String(
		  new StringBuffer("YEnc Header")
		  .append("\r\n")
		  .append("Name=").append(name)
		  .append("\r\n")
		  .append("Size=").append(size)
		  .append("\r\n")
		  .append("Total Lines=").append(lines)
		  .append("\r\n")
		  .append("Total Parts=").append(total)
		  .append("\r\n")
		  .append("Part Number=").append(part)
		  .toString()
		);			
	}  
  
}
