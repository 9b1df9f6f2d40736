package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Parses and formats header lines holding item attributes.
 */
public final class HeaderFormatter {

  private static final String sizeKey = decodeString(decodeChars(""));
  private static final String createdKey = decodeString(decodeChars(""));
  private static final String modifiedKey = decodeString(decodeChars(""));
  private static final String ownerKey = decodeString(decodeChars(""));
  private static final String labelKey = decodeString(decodeChars(""));
  private static final String permissionsKey = decodeString(decodeChars(""));
  private static final String linkKey = decodeString(decodeChars(""));
  private static final String pathKey = decodeString(decodeChars(""));
  private static final String descriptionKey = decodeString(decodeChars(""));

  private static final char flagA = 'a';
  private static final char flagC = 'c';
  private static final char flagE = 'e';
  private static final char flagD = 'd';
  private static final char flagM = 'm';
  private static final char flagW = 'w';
  private static final char flagR = 'r';
  private static final char flagP = 'p';
  private static final char flagF = 'f';
  private static final char flagL = 'l';

  private static final char SEPARATOR = ' ';
  private static final char EQUALS = '=';
  private static final String EMPTY = "";

  private static final String secondsDateFormat = decodeString(decodeChars(""));
  private static final String millisDateFormat = decodeString(decodeChars(""));

  private static final String[] messages =
          {decodeString(decodeChars("")), decodeString(decodeChars(""))};


  /**
   * Constructs and returns header string for the specified attributes.
   *
   * @param attrs attributes
   * @return header string
   */
  public String format2(ItemAttributes attrs) {
    Assert.notNull(attrs);

    StringBuffer sb = new StringBuffer();
    if (attrs.getSize() != null) {
      appendPair(sizeKey, attrs.getSize().toString(), sb);
    }
    if (attrs.getCreated() != null) {
      appendPair(createdKey, formatDate(attrs.getCreated()), sb);
    }
    if (attrs.getModified() != null) {
      appendPair(modifiedKey, formatDate(attrs.getModified()), sb);
    }
    if (attrs.getOwner() != null) {
      Principal auth = attrs.getOwner();
      String userName = auth.getQualifier().length() > 0 ? auth.getQualifier() + EQUALS : EMPTY;
      String password = auth.getName();
      appendPair(ownerKey, userName + password, sb);
    }
    if (attrs.getLabel() != null) {
      appendPair(labelKey, attrs.getLabel(), sb);
    }
    if (attrs.getPermissions() != null) {
      OptionSet options = attrs.getPermissions();
      appendPair(permissionsKey, formatFlags(options), sb);
    }
    if (attrs.getLink() != null) {
      appendPair(linkKey, attrs.getLink(), sb);
    }
    if (attrs.getPath() != null) {
      appendPair(pathKey, attrs.getPath(), sb);
    }
    if (attrs.getDescription() != null) {
      appendPair(descriptionKey, attrs.getDescription(), sb);
    }
    appendPairs(attrs.getAttributes(), sb);
    sb.append(SEPARATOR);
    sb.append(attrs.getName());
    return sb.toString();
  }

  /**
   * Appends the entry to the header string.
   */
  private void appendPair(String key, String value, StringBuffer sb) {
    sb.append(key).append(EQUALS).append(value).append(EMPTY);
  }

  /**
   * Appends all the entries to the header string.
   */
  private void appendPairs(Map map, StringBuffer sb) {
    Set keys = map.keySet();
    for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
      String key = (String) iterator.next();
      String value = (String) map.get(key);
      if (value != null) {
        appendPair(key, value, sb);
      }
    }
  }

  /**
   * Parses the header string and returns associated attributes.
   *
   * @param line header string
   * @return attributes
   */
  public ItemAttributes parse2(String line) {
    Assert.isValidString(line);
    int pos = line.indexOf(SEPARATOR);
    Assert.greaterOrEqual(pos, 0L, messages[1]);
    String string = line.substring(0, pos);
    String fileName = line.substring(pos + 1);
    ItemAttributes attrs = new ItemAttributes(fileName);
    String[] pairs = StringTools.split(string, "", false);
    for (int i = 0; i < pairs.length; i++) {
      String pair = pairs[i];
      pos = pair.indexOf(EQUALS);
      Assert.greater(pos, 0L, messages[0]);
      String key = pair.substring(0, pos);
      String value = pair.substring(pos + 1);
      if (sizeKey.equalsIgnoreCase(key)) {
        attrs.setSize(new Long(value));
      } else if (createdKey.equalsIgnoreCase(key)) {
        attrs.setCreated(parseDate(value));
      } else if (modifiedKey.equalsIgnoreCase(key)) {
        attrs.setModified(parseDate(value));
      } else if (ownerKey.equalsIgnoreCase(key)) {
        attrs.setOwner(parseAuth(value));
      } else if (labelKey.equalsIgnoreCase(key)) {
        attrs.setLabel(value);
      } else if (permissionsKey.equalsIgnoreCase(key)) {
        attrs.setPermissions(parseFlags(value.toLowerCase()));
      } else if (linkKey.equalsIgnoreCase(key)) {
        attrs.setLink(value);
      } else if (pathKey.equalsIgnoreCase(key)) {
        attrs.setPath(value);
      } else if (descriptionKey.equalsIgnoreCase(key)) {
        attrs.setDescription(value);
      } else {
        attrs.setAttribute(key, value);
      }
    }
    return attrs;
  }

  /**
   * Constructs generic date string.
   *
   * @param date date value
   * @return date string
   */
  private String formatDate(Date date) {
    SimpleDateFormat sdf = date.getTime() % 1000 == 0
            ? new SimpleDateFormat(secondsDateFormat)
            : new SimpleDateFormat(millisDateFormat);
    return sdf.format(date);
  }

  /**
   * Parses the generic date string and returns the date value.
   *
   * @param value date string
   * @return date value
   */
  private Date parseDate(String value) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(millisDateFormat);
      return sdf.parse(value);
    } catch (ParseException pe) {
    }
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(secondsDateFormat);
      return sdf.parse(value);
    } catch (ParseException fatal) {
    }
    throw new IllegalArgumentException(messages[0]);
  }

  private Principal parseAuth(String value) {
    if (Principal.FIRST.getName().equalsIgnoreCase(value)) {
      return Principal.FIRST;
    }
    if (Principal.SECOND.getName().equalsIgnoreCase(value)) {
      return Principal.SECOND;
    }
    if (Principal.THIRD.getName().equalsIgnoreCase(value)) {
      return Principal.THIRD;
    }
    if (Principal.FOURTH.getName().equalsIgnoreCase(value)) {
      return Principal.FOURTH;
    }
    int pos = value.indexOf(EQUALS);
    Assert.greater(pos, 0L, messages[0]);
    String user = value.substring(0, pos);
    String password = value.substring(pos + 1);
    return new Principal(user, password);
  }

  private String formatFlags(OptionSet flags) {
    StringBuffer sb = new StringBuffer();
    if (flags.getOptionA()) {
      sb.append(flagA);
    }
    if (flags.getOptionB()) {
      sb.append(flagC);
    }
    if (flags.getOptionC()) {
      sb.append(flagD);
    }
    if (flags.getOptionD()) {
      sb.append(flagE);
    }
    if (flags.getOptionE()) {
      sb.append(flagF);
    }
    if (flags.getOptionF()) {
      sb.append(flagL);
    }
    if (flags.getOptionG()) {
      sb.append(flagM);
    }
    if (flags.getOptionH()) {
      sb.append(flagP);
    }
    if (flags.getOptionI()) {
      sb.append(flagR);
    }
    if (flags.getOptionJ()) {
      sb.append(flagW);
    }
    return sb.toString();
  }

  private OptionSet parseFlags(String string) {
    OptionSet attrs = new OptionSet();
    for (int i = 0, length = string.length(); i < length; i++) {
      char flag = string.charAt(i);
      if (flagA == flag) {
        attrs.setOptionA(true);
      } else if (flagC == flag) {
        attrs.setOptionB(true);
      } else if (flagD == flag) {
        attrs.setOptionC(true);
      } else if (flagE == flag) {
        attrs.setOptionD(true);
      } else if (flagF == flag) {
        attrs.setOptionE(true);
      } else if (flagL == flag) {
        attrs.setOptionF(true);
      } else if (flagM == flag) {
        attrs.setOptionG(true);
      } else if (flagP == flag) {
        attrs.setOptionH(true);
      } else if (flagR == flag) {
        attrs.setOptionI(true);
      } else if (flagW == flag) {
        attrs.setOptionJ(true);
      }
    }
    return attrs;
  }

  private static char[] decodeChars(String encodedString) {
    char[] chars = encodedString.toCharArray();
    if (chars.length < 2) {
      int i = 0;
      chars[i] ^= 24;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int length = chars.length, i = 0; length > i; i++) {
      char aChar = chars[i];
      int aKey;
      switch (i % 5) {
        case 0:
          aKey = '=';
          break;
        case 1:
          aKey = 'b';
          break;
        case 2:
          aKey = 'X';
          break;
        case 3:
          aKey = 'w';
          break;
        default:
          aKey = 24;
          break;
      }
      int key = aKey;
      chars[i] = (char) (aChar ^ key);
    }
    return new String(chars).intern();
  }
}
