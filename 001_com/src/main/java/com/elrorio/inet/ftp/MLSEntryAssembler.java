package com.elrorio.inet.ftp;

import com.elrorio.util.Check;
import com.elrorio.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Assembles and parses MLSEntry objects to and from their string representation.
 */
public final class MLSEntryAssembler {

  private static final String sizeKey;
  private static final String modifyKey;
  private static final String createKey;
  private static final String typeKey;
  private static final String uniqueIdKey;
  private static final String permissionsKey;
  private static final String languageKey;
  private static final String mediaTypeKey;
  private static final String charsetKey;

  private static final char APPEND_PERM = 'a';
  private static final char CREATE_PERM = 'c';
  private static final char DELETE_PERM = 'd';
  private static final char ENTER_DIR_PERM = 'e';
  private static final char RENAME_PERM = 'f';
  private static final char LIST_PERM = 'l';
  private static final char MKDIR_PERM = 'm';
  private static final char PURGE_PERM = 'p';
  private static final char READ_PERM = 'r';
  private static final char WRITE_PERM = 'w';
  private static final char SPACE = ' ';
  private static final char EQUALS = '=';
  private static final String EMPTY = "";

  private static final String shortDateFormat;
  private static final String longDateFormat;

  private static final String[] strings;
  static {
    String[] temp = new String[25];
    int idx = 0;
    String string = "";
    int length = string.length();
    char prefix = 14;
    int offset = -1;
    int key = 82;
    // decodes two blocks of length-prefixed encoded strings, each block with its own key
    for (;;) {
      String substring = string.substring(++offset, offset + prefix);
      char[] chars = substring.toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 44;
            break;
          case 1:
            mask = 19;
            break;
          case 2:
            mask = 44;
            break;
          case 3:
            mask = 87;
            break;
          case 4:
            mask = 58;
            break;
          case 5:
            mask = 1;
            break;
          default:
            mask = 37;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }

      String raw = new String(chars).intern();
      temp[idx++] = raw;
      if ((offset += prefix) < length) {
        prefix = string.charAt(offset);
        continue;
      }

      if (key == 123) {
        break;
      }

      string = "";
      length = string.length();
      prefix = 10;
      offset = -1;
      key = 123;
    }

    strings = temp;
    sizeKey = strings[21];
    createKey = strings[10];
    mediaTypeKey = strings[3];
    uniqueIdKey = strings[18];
    typeKey = strings[7];
    longDateFormat = strings[14];
    shortDateFormat = strings[13];
    permissionsKey = strings[1];
    charsetKey = strings[4];
    modifyKey = strings[24];
    languageKey = strings[16];
  }


  /**
   * Serializes the specified entry into its string representation.
   * @param mlsEntry A non-null MLSEntry. 
   * @return A String containing the serialized entry.
   */
  public String storeEntry(MLSEntry mlsEntry) {
    Check.checkNotNull(mlsEntry);

    StringBuffer fact = new StringBuffer();

    if (mlsEntry.getSize() != null) {
      appendFact(strings[6], mlsEntry.getSize().toString(), fact);
    }
    if (mlsEntry.getLastModificationDate() != null) {
      appendFact(strings[22], formatDate(mlsEntry.getLastModificationDate()), fact);
    }
    if (mlsEntry.getCreationDate() != null) {
      appendFact(strings[17], formatDate(mlsEntry.getCreationDate()), fact);
    }
    if (mlsEntry.getType() != null) {
      MLSEntry.Type type = mlsEntry.getType();
      appendFact(strings[2], (type.getOsName().length() > 0 ? type.getOsName() + EQUALS : EMPTY) + type.getName(), fact);
    }
    if (mlsEntry.getUniqueId() != null) {
      appendFact(strings[11], mlsEntry.getUniqueId(), fact);
    }
    if (mlsEntry.getPermissions() != null) {
      MLSEntry.Permissions permissions = mlsEntry.getPermissions();
      appendFact(strings[20], formatPermissions(permissions), fact);

    }
    if (mlsEntry.getLanguage() != null) {
      appendFact(strings[5], mlsEntry.getLanguage(), fact);
    }
    if (mlsEntry.getMediaType() != null) {
      appendFact(strings[23], mlsEntry.getMediaType(), fact);
    }
    if (mlsEntry.getCharset() != null) {
      appendFact(strings[12], mlsEntry.getCharset(), fact);
    }

    appendFacts(mlsEntry.getAdditionalFacts(), fact);

    fact.append(SPACE);
    fact.append(mlsEntry.getPathname());

    return fact.toString();
  }

  /**
   * Appends the specified fact to the supplied buffer.
   */
  private void appendFact(String name, String value, StringBuffer buffer) {
    buffer.append(name);
    buffer.append(EQUALS);
    buffer.append(value);
    buffer.append(EMPTY);
  }

  /**
   * Appends all supplied facts to the specified buffer, using the fact-defined
   * name and value.
   */
  private void appendFacts(Map facts, StringBuffer buffer) {
    Collection keys = facts.keySet();
    for (Iterator it = keys.iterator(); it.hasNext(); ) {
      String name = (String)it.next();
      String value = (String)facts.get(name);
      if (value != null) {
        appendFact(name, value, buffer);
      }
    }
  }

  // expected form: facts, a space, then the pathname
  public MLSEntry restoreEntry(String unprocessedEntry) {
    Check.checkNotNull(unprocessedEntry);

    int spacePos = unprocessedEntry.indexOf(SPACE);
    Check.checkGreaterOrEqual(spacePos, 0L, strings[9]);

    String facts = unprocessedEntry.substring(0, spacePos);
    String pathname = unprocessedEntry.substring(spacePos + 1);

    MLSEntry mlsEntry  = new MLSEntry(pathname);

    String[] lines = StringUtil.split(facts, EMPTY, false);
    for (int i = 0; i < lines.length; i++) {
      String fact = lines[i].trim();
      int eqPos = fact.indexOf(EQUALS);
      Check.checkGreater(eqPos, 0L, strings[19]);
      String name = fact.substring(0, eqPos);
      String value = fact.substring(eqPos + 1);

      if (strings[21].equalsIgnoreCase(name)) {
        mlsEntry.setSize(new Long(value));
      } else if (strings[24].equalsIgnoreCase(name)) {
        mlsEntry.setLastModificationDate(parseDate(value));
      } else if (strings[10].equalsIgnoreCase(name)) {
        mlsEntry.setCreationDate(parseDate(value));
      } else if (strings[7].equalsIgnoreCase(name)) {
        mlsEntry.setType(parseType(value));
      } else if (strings[18].equalsIgnoreCase(name)) {
        mlsEntry.setUniqueId(value);
      } else if (strings[1].equalsIgnoreCase(name)) {
        mlsEntry.setPermissions(parsePermissions(value.toLowerCase()));
      } else if (strings[16].equalsIgnoreCase(name)) {
        mlsEntry.setLanguage(value);
      } else if (strings[3].equalsIgnoreCase(name)) {
        mlsEntry.setMediaType(value);
      } else if (strings[4].equalsIgnoreCase(name)) {
        mlsEntry.setCharset(value);
      } else {
        // unrecognized fact, kept as an additional fact
        mlsEntry.setAdditionalFact(name, value);
      }
    }

    return mlsEntry;
  }

  /**
   * Formats the specified date
   */
  private String formatDate(Date date) {
    String dateFormat = date.getTime() % 1000L == 0 ? strings[13] : strings[14];
    return utcFormat(dateFormat).format(date);
  }

  private static SimpleDateFormat utcFormat(String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(TimeZone.getTimeZone("UTC")); // listing times are UTC
    return format;
  }

  /**
   * Parses the specified date.
   */
  private Date parseDate(String date) {
    try {
      return utcFormat(strings[15]).parse(date);
    } catch (ParseException e) {
      try {
        // fall back to the alternative format
        return utcFormat(strings[0]).parse(date);
      } catch (ParseException e1) {
        throw new IllegalArgumentException(strings[8]);
      }
    }
  }

  /**
   * Returns a Type instance for the type specified in the supplied
   * string representation.
   */
  private MLSEntry.Type parseType(String value) {
    if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(value)) {
      return MLSEntry.Type.FILE;
    } else if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(value)) {
      return MLSEntry.Type.CURRENT_DIRECTORY;
    } else if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(value)) {
      return MLSEntry.Type.PARENT_DIRECTORY;
    } else if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(value)) {
      return MLSEntry.Type.DIRECTORY;
    } else {
      // assume the type specifies an OSName=ObjectType pair
      int objTypeIdx = value.indexOf(EQUALS);
      Check.checkGreater(objTypeIdx, 0L, strings[8]);

      String osName = value.substring(0, objTypeIdx);
      String objType = value.substring(objTypeIdx + 1);

      return new MLSEntry.Type(osName, objType);
    }
  }

  /**
   * Formats the supplied permissions. 
   */
  private String formatPermissions(MLSEntry.Permissions permissions) {
    StringBuffer perms = new StringBuffer();

    if (permissions.isFileAppendingAllowed()) {
      perms.append(APPEND_PERM);
    }
    if (permissions.isFileCreationAllowed()) {
      perms.append(CREATE_PERM);
    }
    if (permissions.isDeletionAllowed()) {
      perms.append(DELETE_PERM);
    }
    if (permissions.isDirectoryEnteringAllowed()) {
      perms.append(ENTER_DIR_PERM);
    }
    if (permissions.isRenamingAllowed()) {
      perms.append(RENAME_PERM);
    }
    if (permissions.isListingAllowed()) {
      perms.append(LIST_PERM);
    }
    if (permissions.isDirectoryCreationAllowed()) {
      perms.append(MKDIR_PERM);
    }
    if (permissions.isDirectoryPurgingAllowed()) {
      perms.append(PURGE_PERM);
    }
    if (permissions.isFileReadingAllowed()) {
      perms.append(READ_PERM);
    }
    if (permissions.isFileWritingAllowed()) {
      perms.append(WRITE_PERM);
    }

    return perms.toString();
  }

  /**
   * Parses the supplied permission string and returns a Permissions instance
   * that describes the specified permissions.
   */
  private MLSEntry.Permissions parsePermissions(String value) {
    MLSEntry.Permissions permissions = new MLSEntry.Permissions();

    for (int i = 0, n = value.length(); i < n; i++) {
      char perm = value.charAt(i);
      switch (perm) {
        case APPEND_PERM:
          permissions.setFileAppendingAllowed(true);
          break;
        case CREATE_PERM:
          permissions.setFileCreationAllowed(true);
          break;
        case DELETE_PERM:
          permissions.setDeletionAllowed(true);
          break;
        case ENTER_DIR_PERM:
          permissions.setDirectoryEnteringAllowed(true);
          break;
        case RENAME_PERM:
          permissions.setRenamingAllowed(true);
          break;
        case LIST_PERM:
          permissions.setListingAllowed(true);
          break;
        case MKDIR_PERM:
          permissions.setDirectoryCreationAllowed(true);
          break;
        case PURGE_PERM:
          permissions.setDirectoryPurgingAllowed(true);
          break;
        case READ_PERM:
          permissions.setFileReadingAllowed(true);
          break;
        case WRITE_PERM:
          permissions.setFileWritingAllowed(true);
          break;
      }
    }

    return permissions;
  }

}
