package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Codec for serializing and de-serializing {@link FileFacts}.
 */
public final class FactsCodec {

  private static final String sizeKey = unmask(toMaskedChars(""));
  private static final String modifyKey = unmask(toMaskedChars(""));
  private static final String createKey = unmask(toMaskedChars(""));
  private static final String fileKey = unmask(toMaskedChars(""));
  private static final String typeKey = unmask(toMaskedChars(""));
  private static final String permissionsKey = unmask(toMaskedChars(""));
  private static final String ownerKey = unmask(toMaskedChars(""));
  private static final String groupKey = unmask(toMaskedChars(""));
  private static final String localeKey = unmask(toMaskedChars(""));

  private static final char codeA = 'a';
  private static final char codeC = 'c';
  private static final char codeD = 'd';
  private static final char codeE = 'e';
  private static final char codeF = 'f';
  private static final char codeL = 'l';
  private static final char codeM = 'm';
  private static final char codeP = 'p';
  private static final char codeR = 'r';
  private static final char codeW = 'w';

  private static final char SPACE = ' ';
  private static final char EQUALS = '=';
  private static final String EMPTY = "";
  private static final String secondsFormat = unmask(toMaskedChars(""));
  private static final String millisFormat = unmask(toMaskedChars(""));

  private static final String[] strings = {
    unmask(toMaskedChars("")),
    unmask(toMaskedChars("")),
  };

  public String format2(FileFacts facts) {
    Assert.notNull(facts);

    StringBuffer buffer = new StringBuffer();

    if (facts.getSize() != null) {
      appendPair(sizeKey, facts.getSize().toString(), buffer);
    }

    if (facts.getModified() != null) {
      appendPair(modifyKey, formatDate(facts.getModified()), buffer);
    }

    if (facts.getCreated() != null) {
      appendPair(createKey, formatDate(facts.getCreated()), buffer);
    }

    if (facts.getFile() != null) {
      NamedValue namedValue = facts.getFile();
      appendPair(fileKey, (namedValue.getName().length() > 0 ? namedValue.getName() + '=' : "") + namedValue.getValue(), buffer);
    }

    if (facts.getType() != null) {
      appendPair(typeKey, facts.getType(), buffer);
    }

    if (facts.getPermissions() != null) {
      PermissionFlags flags = facts.getPermissions();
      appendPair(permissionsKey, encodeFlags(flags), buffer);
    }

    if (facts.getOwner() != null) {
      appendPair(ownerKey, facts.getOwner(), buffer);
    }

    if (facts.getGroup() != null) {
      appendPair(groupKey, facts.getGroup(), buffer);
    }

    if (facts.getLocale() != null) {
      appendPair(localeKey, facts.getLocale(), buffer);
    }

    appendMap(facts.getExtraFacts(), buffer);

    buffer.append(SPACE);
    buffer.append(facts.getFileName());

    return buffer.toString();
  }

  private void appendPair(String key, String value, StringBuffer buffer) {
    buffer.append(key).append(EQUALS).append(value).append(EMPTY);
  }

  private void appendMap(Map map, StringBuffer buffer) {
    for (String s : (Set<String>)map.keySet()) {
      String kkey = s;
      String value = (String)map.get(kkey);
      if (value != null) {
        appendPair(kkey, value, buffer);
      }
    }
  }

  public FileFacts parse2(String from) {
    Assert.isValidString(from);

    int index = from.indexOf(' ');
    Assert.greaterOrEqual(index, 0L, strings[1]);

    String facts = from.substring(0, index);
    String file = from.substring(index + 1);

    FileFacts ff = new FileFacts(file);

    String[] pairLock = StringTools.split(facts, EMPTY, false);
    for (int i = 0; i < pairLock.length; i++) {
      String pair = pairLock[i];

      int equalsIndex = pair.indexOf('=');
      Assert.greater(equalsIndex, 0L, strings[0]);

      String k = pair.substring(0, equalsIndex);
      String v = pair.substring(equalsIndex + 1);

      if (sizeKey.equalsIgnoreCase(k)) {
        ff.setSize(new Long(v));
      } else if (modifyKey.equalsIgnoreCase(k)) {
        ff.setModified(parseDate(v));
      } else if (createKey.equalsIgnoreCase(k)) {
        ff.setCreated(parseDate(v));
      } else if (fileKey.equalsIgnoreCase(k)) {
        ff.setFile(parseNamedValue(v));
      } else if (typeKey.equalsIgnoreCase(k)) {
        ff.setType(v);
      } else if (permissionsKey.equalsIgnoreCase(k)) {
        ff.setPermissions(decodeFlags(v.toLowerCase()));
      } else if (ownerKey.equalsIgnoreCase(k)) {
        ff.setOwner(v);
      } else if (groupKey.equalsIgnoreCase(k)) {
        ff.setGroup(v);
      } else if (localeKey.equalsIgnoreCase(k)) {
        ff.setLocale(v);
      } else {
        ff.setFact(k, v);
      }

    }

    return ff;
  }

  private String formatDate(Date date) {
    SimpleDateFormat format = date.getTime() % 1000 == 0 ?
                              new SimpleDateFormat(secondsFormat) :
                              new SimpleDateFormat(millisFormat);
    return format.format(date);
  }

  private Date parseDate(String date) {
    try {
      return new SimpleDateFormat(millisFormat).parse(date);
    } catch (ParseException e) {
      try {
        return new SimpleDateFormat(secondsFormat).parse(date);
      } catch (ParseException ne) {
        throw new IllegalArgumentException(strings[0]);
      }
    }
  }

  private NamedValue parseNamedValue(String from) {
    if (NamedValue.PRIMARY.getValue().equalsIgnoreCase(from)) {
      return NamedValue.PRIMARY;
    }
    if (NamedValue.SECONDARY.getValue().equalsIgnoreCase(from)) {
      return NamedValue.SECONDARY;
    }
    if (NamedValue.TERTIARY.getValue().equalsIgnoreCase(from)) {
      return NamedValue.TERTIARY;
    }
    if (NamedValue.QUATERNARY.getValue().equalsIgnoreCase(from)) {
      return NamedValue.QUATERNARY;
    }

    int idx = from.indexOf(EQUALS);
    Assert.greater(idx, 0L, strings[0]);

    String key = from.substring(0, idx);
    String value = from.substring(idx + 1);

    return new NamedValue(key, value);
  }

  private String encodeFlags(PermissionFlags flags) {
    StringBuffer buffer = new StringBuffer();

    if (flags.isAppend()) {
      buffer.append(codeA);
    }
    if (flags.isCreate()) {
      buffer.append(codeC);
    }
    if (flags.isDelete()) {
      buffer.append(codeD);
    }
    if (flags.isEnter()) {
      buffer.append(codeE);
    }
    if (flags.isRename()) {
      buffer.append(codeF);
    }
    if (flags.isList()) {
      buffer.append(codeL);
    }
    if (flags.isMkdir()) {
      buffer.append(codeM);
    }
    if (flags.isPurge()) {
      buffer.append(codeP);
    }
    if (flags.isRetrieve()) {
      buffer.append(codeR);
    }
    if (flags.isStore()) {
      buffer.append(codeW);
    }

    return buffer.toString();
  }

  private PermissionFlags decodeFlags(String from) {
    PermissionFlags flags = new PermissionFlags();

    int length = from.length();
    for (int i = 0; i < length; i++) {
      char flag = from.charAt(i);
      if (codeA == flag) {
        flags.setAppend(true);
      } else if (codeC == flag) {
        flags.setCreate(true);
      } else if (codeD == flag) {
        flags.setDelete(true);
      } else if (codeE == flag) {
        flags.setEnter(true);
      } else if (codeF == flag) {
        flags.setRename(true);
      } else if (codeL == flag) {
        flags.setList(true);
      } else if (codeM == flag) {
        flags.setMkdir(true);
      } else if (codeP == flag) {
        flags.setPurge(true);
      } else if (codeR == flag) {
        flags.setRetrieve(true);
      } else if (codeW == flag) {
        flags.setStore(true);
      }
    }

    return flags;
  }

  /**
   * Converts the specified string to an array of characters and xors
   * the first character when the string is shorter than two characters.
   *
   * @param from the string to start with
   * @return the char array
   */
  private static char[] toMaskedChars(String from) {
    char[] to = from.toCharArray();
    if (to.length < 2) {
      to[0] ^= 66;
    }
    return to;
  }

  /**
   * Xors every character of the specified array with a key cycling over five values
   * and returns the result as an interned string. The array is changed in place.
   *
   * @param masked the xored char array
   * @return the decoded interned string
   */
  private static String unmask(char[] masked) {
    for (int i = 0, len = masked.length; i < len; i++) {
      masked[i] ^= (i % 5 == 0) ? 102 :
                   (i % 5 == 1) ? 127 :
                   (i % 5 == 2) ? 11 :
                   (i % 5 == 3) ? 1 : 66;
    }

    return new String(masked).intern();
  }

}
