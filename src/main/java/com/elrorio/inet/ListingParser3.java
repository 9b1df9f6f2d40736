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

    private static final int blockSize = 512;
    private static final String[] strings = {
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars("")),
        decodeString(stringToChars(""))
    };

    @Override
    public Enumeration readEntries(BufferedReader r) throws IOException {
       int flag = TypedEvent.count;
       Vector entries = new Vector();
       String line = "";
       while ((line = r.readLine()) != null) {
          if ((line.equals("") || line.startsWith(strings[2])) ||
              line.startsWith(strings[3]) || line.endsWith("")) continue;
          FileEntry entry;
          if (line.endsWith("") || line.endsWith("")) {
             entry = this.parseEntry(line);
          } else {
             String temp = null;
             StringBuffer buf = new StringBuffer(line);
             while ((temp = r.readLine()) != null) {
                buf.append(temp);
                if (temp.endsWith("")) break;
             }
             entry = this.parseEntry(buf.toString());
          }
          if (entry != null) entries.addElement(entry);
          if (flag != 0) break;
       }
       return entries.elements();
    }

    public Date parseDateWith(FileEntry entry, TimeZone tz, Locale locale) throws ParseException {
       Date date = null;
       String sFmt = strings[1];
       String dateStr = entry.getModified();
       String yearStr = entry.getCreated();
       if (dateStr != null && yearStr != null) {
          SimpleDateFormat df;
          if (locale != null) {
             df = new SimpleDateFormat(sFmt, locale);
          } else {
             df = new SimpleDateFormat(sFmt, Locale.US);
          }
          if (tz != null) df.setTimeZone(tz);
          String tmp = entry.getModified() + " " + entry.getCreated();
          date = df.parse(tmp);
       }
       return date;
    }

    @Override
    public Date parseDateFrom(FileEntry entry) throws ParseException {
       return this.parseDateWith(entry, null, null);
    }

    private FileEntry parseEntry(String str) {
          int flag = TypedEvent.count;
          FileEntry entry = null;
          String stringTail = null;
          boolean directory = false;
          String digits = "";
          String size = "";
          String modified = "";
          String created = "";
          String perm = "";
          int nameEnd;
          int i = 0;
          if ((nameEnd = str.indexOf("")) == -1) return null;

          try {
             String filename = str.substring(0, nameEnd);

             if (filename.trim().endsWith(strings[0])) {
                directory = true;
                filename = filename.substring(0, filename.indexOf(strings[0]));
             }

             entry = new FileEntry(filename, str, this);
             entry.setDirectory(directory);
          }catch (Exception e){
             //ignore
          }

          int j;
          try {
             stringTail = str.substring(nameEnd + 1);

             // skip the digits that directly follow the name separator
             for(int idx = 0; idx < stringTail.length(); ++idx) {
                char c = stringTail.charAt(idx);
                if(Character.isDigit(c)) {
                   digits = digits + c;
                   if(flag == 0) {
                      continue;
                   }
                }

                i = idx + 1;
                break;
             }

             if(i == 0) {
                i = stringTail.length() - 1;
             }
          } catch (Exception e){
             //ignore
          } finally {
             if (stringTail != null) stringTail = stringTail.substring(i);
             j = 0;
          }

             // size in blocks; scanning stops at whitespace after the size or after a '/'
             boolean isDate = false;
             for(int idx = 0; idx < stringTail.length(); ++idx) {
                char c = stringTail.charAt(idx);
                if(!isDate) {
                   if(c == '/') {
                      isDate = true;
                   } else if(Character.isWhitespace(c) && size.length() > 0) {
                      j = idx;
                      break;
                   } else if(!Character.isWhitespace(c) && Character.isDigit(c)) {
                      size = size + c;
                   }
                } else if(Character.isWhitespace(c)) {
                   j = idx;
                   break;
                }
                if(flag != 0) {
                   break;
                }
             }

             if(entry != null) {
                try {
                   entry.setSize(Long.toString((long)(blockSize * Integer.parseInt(size))));
                }catch (Exception e){
                   return entry;
                }
             }

             str = stringTail.substring(j);

             int k = 0;
             for(int idx = 0; idx < str.length(); ++idx) {
                char c = str.charAt(idx);
                if(Character.isWhitespace(c)) {
                   if(modified.length() > 0) {
                      k = idx;
                      break;
                   }
                } else {
                   modified = modified + c;
                }
                if(flag != 0) {
                   break;
                }
             }

             entry.setModified(modified);
             str = str.substring(k);

             int m = 0;
             try {
                for(int idx = 0; idx < str.length(); ++idx) {
                   char c = str.charAt(idx);
                   if(Character.isWhitespace(c)) {
                      if(created.length() > 0) {
                         m = idx;
                         break;
                      }
                   } else {
                      created = created + c;
                   }
                   if(flag != 0) {
                      break;
                   }
                }

                entry.setCreated(created);
            }catch (Exception e){
               //ignore
            } finally {
               str = str.substring(m);
            }

             int n = 0;
             try {
                String token = "";
                for(int idx = 0; idx < str.length(); ++idx) {
                   char c = str.charAt(idx);
                   if(Character.isWhitespace(c)) {
                      if(token.length() > 0) {
                         n = idx;
                         break;
                      }
                   } else {
                      token = token + c;
                   }
                   if(flag != 0) {
                      break;
                   }
                }

                String inner = token.substring(1, token.length() - 1);
                String groupName = inner.substring(0, inner.indexOf(""));
                String ownerName = inner.substring(inner.indexOf("") + 1);
                entry.setGroup(groupName);
                entry.setOwner(ownerName);
            }catch (Exception e){
                //ignore
            } finally {
                str = str.substring(n);
            }

             int p = 0;
             try{
                for(int idx = 0; idx < str.length(); ++idx) {
                   char c = str.charAt(idx);
                   if(Character.isWhitespace(c)) {
                      if(perm.length() > 0) {
                         p = idx;
                         break;
                      }
                   } else {
                      perm = perm + c;
                   }
                   if(flag != 0) {
                      break;
                   }
                }

                entry.setPermissions(perm);
          }catch (Exception e){
                //ignore
            } finally {
                str.substring(p);
            }

          return entry;
    }

    @Override
    public Date parseDate(String s) throws ParseException {
        Object df = null;

        try {
            df = new SimpleDateFormat(strings[5], Locale.US);
            return ((SimpleDateFormat) df).parse(s);
        } catch (ParseException e) {
            df = new SimpleDateFormat(strings[4], Locale.US);
            return ((SimpleDateFormat) df).parse(s);
        }
    }

    private static char[] stringToChars(String str) {
        char[] ac = str.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char) (ac[0] ^ '=');
        }
        return ac;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 'T');
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ '\037');
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ '+');
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 'j');
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ '=');
            }
        }
        return new String(chars).intern();
    }
}
