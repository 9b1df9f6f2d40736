package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class ListingParser2 implements DateParser {

    private UnixListingParser2 delegate;
    
    public ListingParser2() {
        delegate = null;
    }

    @Override
    public Enumeration readEntries(BufferedReader bufferedreader) throws IOException {
        int flag = BaseEvent.exitFlag;
        
    	RemoteFile remotefile;
        String line;
        Vector vector;
        String nextLine;
        
        vector = new Vector();
        line = bufferedreader.readLine();

        firstLine:
        {
            if(line != null) {
                if(Character.isDigit(line.charAt(0))) {
                    remotefile = parseLine(line);
                    if(remotefile != null)
                        vector.addElement(remotefile);
                    if(flag == 0) break firstLine;
                }

                // a listing that does not start with a digit is handed to the Unix parser
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append(line);
                stringbuffer.append(strings[2]);

                while((nextLine = bufferedreader.readLine()) != null) {
                    stringbuffer.append(nextLine);
                    stringbuffer.append(strings[2]);
                    if(flag != 0) break;
                }

                StringReader stringreader = new StringReader(stringbuffer.toString());
                delegate = new UnixListingParser2();
                return delegate.readEntries(new BufferedReader(stringreader));
            }
        }

        while((nextLine = bufferedreader.readLine()) != null)  {
            remotefile = parseLine(nextLine);
            if(remotefile != null)
                vector.addElement(remotefile);
            if(flag != 0) break;
        }
        
        return vector.elements();
    }

    public Date parseDate(RemoteFile remotefile, TimeZone timezone, Locale locale)
        throws ParseException
    {
        if(delegate != null)
            return delegate.parseDate(remotefile, timezone, locale);
        SimpleDateFormat simpledateformat = null;
        if(locale != null)
            simpledateformat = new SimpleDateFormat(strings[0], locale);
        else
            simpledateformat = new SimpleDateFormat(strings[0], Locale.US);
        if(timezone != null)
            simpledateformat.setTimeZone(timezone);
        return simpledateformat.parse(remotefile.getGroup() + " " + remotefile.getOwnerName());
    }

    @Override
    public Date parseDateObject(RemoteFile remotefile)
        throws ParseException
    {
        return parseDate(remotefile, null, null);
    }

    private RemoteFile parseLine(String s) {
        StringTokenizer stringtokenizer = new StringTokenizer(s);
        RemoteFile remotefile = new RemoteFile("", s, this);
        
        remotefile.setGroup(stringtokenizer.nextToken());
        remotefile.setOwnerName(stringtokenizer.nextToken());
        
        String sizeToken = stringtokenizer.nextToken();
        if(sizeToken.equalsIgnoreCase(strings[1])) {
            remotefile.setDirectory(true);
            if(BaseEvent.exitFlag != 0) remotefile.setSize(sizeToken);
        } else {
        	remotefile.setSize(sizeToken);
        }
        
        remotefile.setName(getRemainder(s));
        return remotefile;
    }

    private String getRemainder(String s) {
        Object obj = null;
        return s.substring(skipFields(s));
    }

    // returns the offset of the fourth non-blank token in the line
    private int skipFields(String s) {
        int flag = BaseEvent.exitFlag;
        
        int offset = 0;
        int fieldCount = 0;
        StringTokenizer stringtokenizer = new StringTokenizer(s, " ", true);
        
        while(stringtokenizer.hasMoreElements()) {
            String token = stringtokenizer.nextToken();
            if(!token.equals(" ")) {	
            	if(++fieldCount == 4) return offset;		
            	else {
					offset = token.length() + offset;		
					if(flag != 0) offset++;
				}
            } else {
				offset++;			
			}
            if(flag != 0) break;
        }
       return offset;
    }
	
	@Override
	public Date parseDate(String s)
		    throws ParseException
		{
		    Date date;
		
		    if(delegate != null)
		    {
		        date = delegate.parseDate(s);
		        return date;
		    }
		    date = null;
		    
		    try {
		    	date = (new SimpleDateFormat(strings[3])).parse(s);
		        return date;
		    }
		    catch(ParseException parseexception) {
		    	date = (new SimpleDateFormat(strings[4])).parse(s);
		    }   
	        return date;
	}

	private static final String strings[] = {
	        decodeString(
	                decodeChars(
	                        ""
	                )
	        ), decodeString(
	        decodeChars(
	                ""
	        )
	), decodeString(
	        decodeChars(
	                ""
	        )
	), decodeString(
	        decodeChars(
	        		""
	        )
	), decodeString(
            decodeChars(
                    ""
            )
    )
	};
	
	private static char[] decodeChars(String encodedString) {
		    char[] obj = encodedString.toCharArray();
		    int objLength = obj.length;
		
		    int key_index = 0;
		    
		    if (objLength < 2) {
		        obj[key_index] = (char) (obj[key_index] ^ 0x48);	
		    }
		
		    return obj;
	}

	private static String decodeString(char[] encodedCharArray) {
	    char[] obj = encodedCharArray;
	
	    int objLength = obj.length;
	    int key_index = 0; 
	    
	    while(objLength > key_index) {
	        char c = obj[key_index];
	        int key_value;
	        
	        switch(key_index % 5) {
	        
	        	case 0 : key_value = 87; break;
	            case 1 : key_value = 69; break;
	            case 2 : key_value = 100; break;
	            case 3 : key_value = 105; break;	
	        	default : key_value = 72;
	        }
	        
	        obj[key_index] = (char) (c ^ key_value);
	        
	        key_index++;
	    }
	    
	    return (new String(obj)).intern();
	}
	
}
