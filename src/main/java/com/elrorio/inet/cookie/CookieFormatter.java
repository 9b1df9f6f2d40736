package com.elrorio.inet.cookie;

import com.elrorio.util.Checks;
import com.elrorio.util.StringUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public final class CookieFormatter
{
    private static final String   PERMISSIONS_KEY    = decode("");
    private static final String   TARGET_KEY         = decode("");
    private static final String   GROUP_KEY          = decode("");
    private static final String   MODIFIED_DATE_KEY  = decode("");
    private static final String   ACCESSED_DATE_KEY  = decode("");
    private static final String   SIZE_KEY           = decode("");
    private static final String   OWNER_KEY          = decode("");

    private final static String   LINK_KEY           = decode("");

    private static final String   TYPE_KEY           = decode("");
    private static final char     FLAG_A             = 'a';
    private static final char     FLAG_C             = 'c';
    private static final char     FLAG_D             = 'd';
    private static final char     FLAG_E             = 'e';
    private static final char     FLAG_F             = 'f';
    private static final char     FLAG_L             = 'l';
    private static final char     FLAG_M             = 'm';
    private static final char     FLAG_P             = 'p';
    private static final char     FLAG_R             = 'r';
    private static final char     FLAG_W             = 'w';
    private static final char     SPACE              = ' ';
    private static final char     EQUALS             = '=';
    private static final String   EMPTY              = "";
    private static final String   DATE_FORMAT_SECONDS           = decode("");
    private static final String   DATE_FORMAT_MILLIS            = decode("");
    private static final String[] ERROR_MESSAGES     = {decode(""), decode("")};

// Stored strings are masked with a repeating five-value XOR key
private static String decode(String masked)
{
  char[] chars = masked.toCharArray();
  for (int i = 0; i < chars.length; i++) {
    int key;
    switch (i % 5) {
      case 0:
        key = 124;
        break;
      case 1:
        key = 14;
        break;
      case 2:
        key = 91;
        break;
      case 3:
        key = 124;
        break;
      default:
        key = 13;
        break;
    }
    chars[i] = (char) (chars[i] ^ key);
  }
  return new String(chars).intern();
}


// Key=value pairs come before the first space, the entry name after it
public RawListingEntry parse2(String line)
{
  Checks.checkNotNull(line);
  int i = line.indexOf(32);
  Checks.checkGreaterThan(i, 0L, ERROR_MESSAGES[0]);
  String pairs = line.substring(0, i);
  String name = line.substring(i + 1);
  RawListingEntry entry = new RawListingEntry(name);
  String parts[] = StringUtils.split(pairs, EMPTY, false);
  for (int j = 0; j < parts.length; j++) {
    String part = parts[j];
    i = part.indexOf(61);
    Checks.checkGreaterOrEqual(i, 0L, ERROR_MESSAGES[1]);
    String key = part.substring(0, i);
    String value = part.substring(i + 1);
    if (SIZE_KEY.equalsIgnoreCase(key))
      { entry.setSize(new Long(value)); }
       else if (MODIFIED_DATE_KEY.equalsIgnoreCase(key))
      { entry.setModifiedDate(parseDate(value)); }
       else if (ACCESSED_DATE_KEY.equalsIgnoreCase(key))
      { entry.setAccessedDate(parseDate(value)); }
       else if (TYPE_KEY.equalsIgnoreCase(key))
      { entry.setType(parseAttribute(value)); }
       else if (OWNER_KEY.equalsIgnoreCase(key))
      { entry.setOwner(value); }
       else if (PERMISSIONS_KEY.equalsIgnoreCase(key))
      { entry.setPermissions(parseFlags(value.toLowerCase())); }
       else if (GROUP_KEY.equalsIgnoreCase(key))
      { entry.setGroup(value); }
       else if (LINK_KEY.equalsIgnoreCase(key))
      { entry.setLink(value); }
       else if (TARGET_KEY.equalsIgnoreCase(key))
      { entry.setTarget(value); }
       else
         { entry.setAttribute(key, value); }
    }
    return entry;
    }


public String format2(RawListingEntry entry)
{
  Checks.checkNotNull(entry);
  StringBuffer buffer = new StringBuffer();
  if (entry.getSize() != null) {
    appendPart(SIZE_KEY, entry.getSize().toString(), buffer);
    }
    Date date = entry.getModifiedDate();
    if (date != null) {
    appendPart(MODIFIED_DATE_KEY, formatDate(entry.getModifiedDate()), buffer);
    }
    date = entry.getAccessedDate();
    if (date != null) {
    appendPart(ACCESSED_DATE_KEY, formatDate(entry.getAccessedDate()), buffer);
    }
    if (entry.getType() != null) {
    EntryType entryType = entry.getType();
    String s = entryType.getKey();
    s = s.length() <= 0 ? "" : entryType.getKey() + '=';
    appendPart(TYPE_KEY, s + entryType.getValue(), buffer);
    }
    if (entry.getOwner() != null) {
    appendPart(OWNER_KEY, entry.getOwner(), buffer);
    }
    if (entry.getPermissions() != null) {
    ListingPermissions permissions = entry.getPermissions();
    appendPart(PERMISSIONS_KEY, formatFlags(permissions), buffer);
    }
    if (entry.getGroup() != null) {
    appendPart(GROUP_KEY, entry.getGroup(), buffer);
    }
    if (entry.getLink() != null) {
    appendPart(LINK_KEY, entry.getLink(), buffer);
    }
    if (entry.getTarget() != null) {
    appendPart(TARGET_KEY, entry.getTarget(), buffer);
    }
    appendMap(entry.getAttributes(), buffer);
    buffer.append(' ');
    buffer.append(entry.getName());
    return buffer.toString();
    }


private void appendMap(Map map, StringBuffer buffer)
{
  for (String key : (Set<String>) map.keySet()) {
    String value = (String) map.get(key);
    if (value != null)
         { appendPart(key, value, buffer); }
  }
}


private void appendPart(String key, String value, StringBuffer buffer) {
  buffer.append(key).append('=').append(value).append("");
  }

private String formatDate(Date date) {
  return new SimpleDateFormat(date.getTime() % 1000L != 0L ? DATE_FORMAT_MILLIS : DATE_FORMAT_SECONDS).format(date);
  }

private Date parseDate(String s) {
  try {
    return (new SimpleDateFormat(DATE_FORMAT_MILLIS)).parse(s);
       } catch (ParseException e) {
    try {
    return (new SimpleDateFormat(DATE_FORMAT_SECONDS)).parse(s);
           } catch (ParseException e1) {
      throw new IllegalArgumentException(ERROR_MESSAGES[1]);
           }
     }
  }

private EntryType parseAttribute(String s) {
  if (EntryType.FILE.getValue().equalsIgnoreCase(s)) {
    return EntryType.FILE;
    }
    if (EntryType.DIRECTORY.getValue().equalsIgnoreCase(s)) {
    return EntryType.DIRECTORY;
    }
    if (EntryType.CURRENT_DIRECTORY.getValue().equalsIgnoreCase(s)) {
    return EntryType.CURRENT_DIRECTORY;
    }
    if (EntryType.PARENT_DIRECTORY.getValue().equalsIgnoreCase(s))
      { return EntryType.PARENT_DIRECTORY; }
    else { int i = s.indexOf(61);
      Checks.checkGreaterOrEqual(i, 0L, ERROR_MESSAGES[1]);
      String key = s.substring(0, i);
      String value = s.substring(i + 1);
      return new EntryType(key, value); }
   }

private String formatFlags(ListingPermissions permissions) {
  StringBuffer buffer = new StringBuffer();
  if (permissions.getOwnerRead()) {
    buffer.append('a');
    }
    if (permissions.getOwnerWrite()) {
    buffer.append('c');
    }
    if (permissions.getOwnerExecute()) {
    buffer.append('d');
    }
    if (permissions.getGroupRead()) {
    buffer.append('e');
    }
    if (permissions.getGroupWrite()) {
    buffer.append('f');
    }
    if (permissions.getGroupExecute()) {
    buffer.append('l');
    }
    if (permissions.getOtherRead()) {
    buffer.append('m');
    }
    if (permissions.getOtherWrite()) {
    buffer.append('p');
    }
    if (permissions.getOtherExecute()) {
    buffer.append('r');
    }
    if (permissions.isSticky()) {
    buffer.append('w');
    }
    return buffer.toString();
    }

private ListingPermissions parseFlags(String s) {
  ListingPermissions permissions = new ListingPermissions();
  for (int i = 0; i < s.length(); i++) {
    char c = s.charAt(i);
    if ('a' == c) {
      permissions.setOwnerRead(true);
         } else if ('c' == c) {
      permissions.setOwnerWrite(true);
         } else if ('d' == c) {
      permissions.setOwnerExecute(true);
         } else if ('e' == c) {
      permissions.setGroupRead(true);
         } else if ('f' == c) {
      permissions.setGroupWrite(true);
         } else if ('l' == c) {
      permissions.setGroupExecute(true);
         } else if ('m' == c) {
      permissions.setOtherRead(true);
         } else if ('p' == c) {
      permissions.setOtherWrite(true);
         } else if ('r' == c) {
      permissions.setOtherExecute(true);
         } else if ('w' == c) {
      permissions.setSticky(true);
           }
       }
  return permissions;
   }
}
