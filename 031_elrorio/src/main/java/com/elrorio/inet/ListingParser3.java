package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class ListingParser3 implements DateParser {
    private static final int BLOCK_SIZE = 512;

	@Override
	public Enumeration readEntries(BufferedReader reader) throws IOException {
		int exitFlag = BaseEvent.exitFlag;
        Vector entries = new Vector();
        String line = "";
        for ( ; (line = reader.readLine()) != null; ) {
            if (line.equals("") || line.startsWith(strings[2]) || line.startsWith(strings[3]) || line.endsWith("")) {
                continue;
            }
            RemoteFile file;
            if (line.endsWith("") || line.endsWith("")) {
                file = parseLine(line);
            } else {
                StringBuffer fileLine = new StringBuffer(line);
                String nextLine = null;
                for ( ; (nextLine = reader.readLine()) != null; ) {
                    fileLine.append(nextLine);
                    if (nextLine.endsWith("")) {
                        break;
                    }
                }
                file = parseLine(fileLine.toString());
            }
            if (file != null) {
                entries.addElement(file);
            }
            if (exitFlag != 0) {
                break;
            }
        }

        return entries.elements();
    }

    public Date parseDate(RemoteFile file, TimeZone timeZone, Locale locale) throws ParseException {
        Date date = null;
        String dateString = null;
        String longPattern = strings[5];

        String group = file.getGroup();
        String owner = file.getOwnerName();
        if (group != null && owner != null) {
            SimpleDateFormat longDateFormat;
            if (locale != null) {
                longDateFormat = new SimpleDateFormat(longPattern, locale);
            } else {
                longDateFormat = new SimpleDateFormat(longPattern, Locale.US);
            }

            if (timeZone != null) {
                longDateFormat.setTimeZone(timeZone);
            }

            dateString = file.getGroup() + " " + file.getOwnerName();
            date = longDateFormat.parse(dateString);
        }

        return date;
    }

    @Override
    public Date parseDate(RemoteFile file) throws ParseException {
        return parseDate(file, null, null);
    }

    private RemoteFile parseLine(String line) {
    	int exitFlag = BaseEvent.exitFlag;
        RemoteFile f = null;
        boolean symlink = false;
        String leadingDigits = "";
        String size = "";
        String group = "";
        String owner = "";
        String month = "";
        String day = "";
        String permissons = "";
        String rest = null;
        int breakIndex = 0;
        int spaceIndex = line.indexOf("");
        if (spaceIndex == -1) {
        	return null;
        }
        try {
            String name = line.substring(0, spaceIndex);
            if (name.trim().endsWith(strings[4])) {
                symlink = true;
                name = name.substring(0, name.indexOf(strings[4]));
            }
            f = new RemoteFile(name, line, this);
            f.setDirectory(symlink);
        } catch (Exception e) {
        }
        try {
            rest = line.substring(spaceIndex + 1);
            // skip the digits that directly follow the name
            for (int k = 0; k < rest.length(); k++) {
                char ch = rest.charAt(k);
                if (Character.isDigit(ch)) {
                    leadingDigits = leadingDigits + ch;
                    if (exitFlag == 0) {
                        continue;
                    }
                }
                breakIndex = k + 1;
                break;
            }
            if (breakIndex == 0) {
                breakIndex = rest.length() - 1;
            }
        } catch (Exception e) {
        } finally {
            if (rest != null) {
            	rest = rest.substring(breakIndex);
            }
        }

        int lastIndex = 0;
        boolean validSize = false;
        int x = 0;

        // Size block: digits before the '/' give the size in blocks
        while (x < rest.length()) {
        	char ch = rest.charAt(x);
        	if (!validSize) {
        		if (ch == '/') {
        			validSize = true;
        		} else if (Character.isWhitespace(ch) && size.length() > 0) {
        			lastIndex = x;
        			break;
        		} else if (!Character.isWhitespace(ch) && Character.isDigit(ch)) {
        			size = size + ch;
        		}
        	} else if (Character.isWhitespace(ch)) {
        		lastIndex = x;
        		break;
        	}
        	x++;
        	if (exitFlag != 0) {
        		break;
        	}
        }
        if (f != null) {
        	try {
        		f.setSize(Long.toString(BLOCK_SIZE * Integer.parseInt(size)));
        	} catch (Exception e) {
        		return f;
        	}
        }

        rest = rest.substring(lastIndex);
        lastIndex = 0;

        // Group block
		for (int t = 0; t < rest.length(); t++) {
          char ch = rest.charAt(t);
          if (Character.isWhitespace(ch)) {
    	       if (group.length() > 0) {
    	    	   lastIndex = t;
    	    	   break;
    	       }
          } else {
              group += ch;
          }
          if (exitFlag != 0) {
              break;
          }
        }
		f.setGroup(group);		
		rest = rest.substring(lastIndex);
		lastIndex = 0;

		// Owner block
		try {
			for (int y = 0; y < rest.length(); y++) {
	          char ch = rest.charAt(y);
	          if (Character.isWhitespace(ch)) {
	    	       if (owner.length() > 0) {
	    	    	   lastIndex = y;
	    	    	   break;
	    	       }
	          } else {
	              owner += ch;
	          }
	          if (exitFlag != 0) {
	              break;
	          }
	        }
			f.setOwnerName(owner);		
		} catch (Exception e) {		
		} finally {
			rest = rest.substring(lastIndex);
			lastIndex = 0;
		}

		// Bracketed block, split into owner and date parts
		try {
			String dateTime = "";
			for (int u = 0; u < rest.length(); u++) {
	          char ch = rest.charAt(u);
	          if (Character.isWhitespace(ch)) {
	            if (dateTime.length() > 0) {
	              lastIndex = u;
	              break;
	            }
	          } else {
	            dateTime += ch;
	          }
	          if (exitFlag != 0) {
	            break;
	          }
	        }
	        dateTime = dateTime.substring(1, dateTime.length() - 1);
	        String ownerValue = dateTime.substring(0, dateTime.indexOf(""));
	        String dateValue = dateTime.substring(dateTime.indexOf("") + 1);
	        f.setOwner(ownerValue); 
	        f.setDate(dateValue);
		} catch (Exception e) {		
		} finally {
			rest = rest.substring(lastIndex);
			lastIndex = 0;
		}

		// Permissions block
		try {
		      for (int k = 0; k < rest.length(); k++) {
		        char ch = rest.charAt(k);
		        if (Character.isWhitespace(ch)) {
		          if (permissons.length() > 0) {
		            lastIndex = k;
		            break;
		          }
		        } else {
		          permissons += ch;
		        }
		        if (exitFlag != 0) {
		        	break;
		        }
		      }
		      f.setPermissions(permissons);
		    }
		    catch (Exception e)
		    {
		    }
		    finally {
		      rest.substring(lastIndex);
		      lastIndex = 0;
		    }

	    return f;
	}
			

    @Override
    public Date parseDate(String dateString) throws ParseException {
        Date date = null;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[0], Locale.US);
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[1], Locale.US);
            date = dateFormat.parse(dateString);
        }

        return date;
    }

    private static final String strings[];
    
    static {
        strings = (new String[] {
        	decode(decodeChars("")), decode(decodeChars("")),
        	decode(decodeChars("")), decode(decodeChars("")),
        	decode(decodeChars("")), decode(decodeChars(""))
        });
    }
    
	private static String decode(char ac[]) { 
		int j = ac.length;
		for (int i = 0; j > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 120;
					break;
			}
			ac[i] = (char) (ac[i] ^ key);
		}
		return (new String(ac)).intern(); 
	}

	private static char[] decodeChars(String s) {
		char ac[] = s.toCharArray(); 
		if (ac.length < 2) {
			ac[0] ^= 'x';
		}

		return ac; 
	}
}
