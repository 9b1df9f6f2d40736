package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Parses and generates {@link MLSEntry} objects
 */
public final class MLSEntryAssembler {

  private static final String FACT_SIZE;
  private static final String FACT_MODIFY;
  private static final String FACT_CREATE;
  private static final String FACT_TYPE;
  private static final String FACT_UNIQUE_ID;
  private static final String FACT_PERMISSIONS;
  private static final String FACT_LANGUAGE;
  private static final String FACT_MEDIA_TYPE;
  private static final String FACT_CHARSET;

  private static final char PERM_APPEND = 'a';
  private static final char PERM_CREATE = 'c';
  private static final char PERM_DELETE = 'd';
  private static final char PERM_ENTER = 'e';
  private static final char PERM_RENAME = 'f';
  private static final char PERM_LIST = 'l';
  private static final char PERM_MKDIR = 'm';
  private static final char PERM_PURGE = 'p';
  private static final char PERM_READ = 'r';
  private static final char PERM_WRITE = 'w';

  private static final char FACT_SEPARATOR = ' ';
  private static final char KEY_VALUE_SEPARATOR = '=';
  private static final String EMPTY = "";

  private static final String ALT_DATE_FORMAT;
  private static final String DATE_FORMAT;
  private static final String[] LOOKUP_TABLE;

  // Decodes the string table: each packed block holds length-prefixed parts,
  // every part XOR-ed with a block key and a repeating seven-value mask.
  static {
    String[] decoded = new String[25];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0006';
    int position = -1;
    int key = 120;
    boolean lastBlock = false;
    while (true) {
      position++;
      String part = packed.substring(position, position + partLength);
      char[] chars = part.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 33;
            break;
          case 1:
            mask = 116;
            break;
          case 2:
            mask = 64;
            break;
          case 3:
            mask = 44;
            break;
          case 4:
            mask = 121;
            break;
          case 5:
            mask = 65;
            break;
          default:
            mask = 3;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += partLength;
      if (position < packedLength) {
        partLength = packed.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\b';
      position = -1;
      key = 100;
      lastBlock = true;
    }
    LOOKUP_TABLE = decoded;
    FACT_CREATE = LOOKUP_TABLE[7];
    FACT_SIZE = LOOKUP_TABLE[5];
    FACT_LANGUAGE = LOOKUP_TABLE[19];
    FACT_PERMISSIONS = LOOKUP_TABLE[11];
    FACT_CHARSET = LOOKUP_TABLE[8];
    ALT_DATE_FORMAT = LOOKUP_TABLE[12];
    FACT_TYPE = LOOKUP_TABLE[1];
    FACT_MODIFY = LOOKUP_TABLE[0];
    FACT_MEDIA_TYPE = LOOKUP_TABLE[17];
    FACT_UNIQUE_ID = LOOKUP_TABLE[14];
    DATE_FORMAT = LOOKUP_TABLE[22];
  }

  public String storeEntry(MLSEntry entry) {
    Assert.notNull(entry);
    StringBuffer buffer = new StringBuffer();

    try {
      if (entry.getSize() != null) {
        appendFact(LOOKUP_TABLE[5], entry.getSize().toString(), buffer);
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (entry.getLastModificationDate() != null) {
        appendFact(LOOKUP_TABLE[0], formatDate(entry.getLastModificationDate()), buffer);
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (entry.getCreationDate() != null) {
        appendFact(LOOKUP_TABLE[7], formatDate(entry.getCreationDate()), buffer);
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (entry.getType() != null) {
        MLSEntry.Type type = entry.getType();
        appendFact(
            LOOKUP_TABLE[1],
            ((type.getOsName().length() > 0) ? (type.getOsName() + KEY_VALUE_SEPARATOR) : EMPTY)
                + type.getName(),
            buffer
        );
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (entry.getUniqueId() != null) {
        appendFact(LOOKUP_TABLE[14], entry.getUniqueId(), buffer);
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (entry.getPermissions() != null) {
        MLSEntry.Permissions permissions = entry.getPermissions();
        appendFact(LOOKUP_TABLE[11], formatPermissions(permissions), buffer);
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (entry.getLanguage() != null) {
        appendFact(LOOKUP_TABLE[19], entry.getLanguage(), buffer);
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (entry.getMediaType() != null) {
        appendFact(LOOKUP_TABLE[17], entry.getMediaType(), buffer);
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (entry.getCharset() != null) {
        appendFact(LOOKUP_TABLE[8], entry.getCharset(), buffer);
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    appendAdditionalFacts(entry.getAdditionalFacts(), buffer);

    buffer.append(FACT_SEPARATOR);
    buffer.append(entry.getPathname());

    return buffer.toString();
  }

  private void appendFact(String name, String value, StringBuffer buffer) {
    buffer.append(name).append(KEY_VALUE_SEPARATOR).append(value).append(EMPTY);
  }

  private void appendAdditionalFacts(Map facts, StringBuffer buffer) {
    Collection names = facts.keySet();
    Parameters[] parameters = FtpEvent.getParameters();
    Iterator iterator = names.iterator();
    Parameters[] currentParameters = parameters;

    while (iterator.hasNext()) {
      String name = (String) iterator.next();
      String value = (String) facts.get(name);

      try {
        if (value != null) {
          appendFact(name, value, buffer);
        }
      } catch (IllegalArgumentException e) {
        throw passThrough(e);
      }

      if (currentParameters == null) {
        break;
      }
    }
  }

  public MLSEntry restoreEntry(String line) {
    Assert.isValidString(line);
    int separatorIndex = line.indexOf(FACT_SEPARATOR);
    Assert.greaterOrEqual(separatorIndex, 0L, LOOKUP_TABLE[23]);
    Parameters[] parameters = FtpEvent.getParameters();
    String factList = line.substring(0, separatorIndex);
    String pathname = line.substring(separatorIndex + 1);
    MLSEntry entry = new MLSEntry(pathname);
    Parameters[] currentParameters = parameters;
    String[] facts = Strings.split(factList, EMPTY, false);
    int index = 0;

    while (index < facts.length) {
      String fact = facts[index].trim();
      int equalsIndex = fact.indexOf(KEY_VALUE_SEPARATOR);
      Assert.greater(equalsIndex, 0L, LOOKUP_TABLE[24]);
      String name = fact.substring(0, equalsIndex);
      String value = fact.substring(equalsIndex + 1);

      factHandled:
      {
        try {
          if (LOOKUP_TABLE[6].equalsIgnoreCase(name)) {
            entry.setSize(new Long(value));
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (LOOKUP_TABLE[13].equalsIgnoreCase(name)) {
            entry.setLastModificationDate(parseDate(value));
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (LOOKUP_TABLE[9].equalsIgnoreCase(name)) {
            entry.setCreationDate(parseDate(value));
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (LOOKUP_TABLE[20].equalsIgnoreCase(name)) {
            entry.setType(parseType(value));
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (LOOKUP_TABLE[4].equalsIgnoreCase(name)) {
            entry.setUniqueId(value);
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (LOOKUP_TABLE[15].equalsIgnoreCase(name)) {
            entry.setPermissions(parsePermissions(value.toLowerCase()));
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (LOOKUP_TABLE[2].equalsIgnoreCase(name)) {
            entry.setLanguage(value);
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (LOOKUP_TABLE[21].equalsIgnoreCase(name)) {
            entry.setMediaType(value);
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (LOOKUP_TABLE[18].equalsIgnoreCase(name)) {
            entry.setCharset(value);
            if (currentParameters != null) {
              break factHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          entry.setAdditionalFact(name, value);
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }
      }

      ++index;
      if (currentParameters == null) {
        break;
      }
    }

    return entry;
  }

  private String formatDate(Date date) {
    String pattern;
    try {
      pattern = date.getTime() % 1000L == 0L ? LOOKUP_TABLE[10] : LOOKUP_TABLE[3];
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    return utcFormat(pattern).format(date);
  }

  private static SimpleDateFormat utcFormat(String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(TimeZone.getTimeZone("UTC")); // listing times are UTC
    return format;
  }

  private Date parseDate(String text) {
    try {
      return (utcFormat(DATE_FORMAT)).parse(text);
    } catch (ParseException e) {
      try {
        return (utcFormat(ALT_DATE_FORMAT)).parse(text);
      } catch (ParseException e1) {
        throw new IllegalArgumentException(LOOKUP_TABLE[16]);
      }
    }
  }

  private MLSEntry.Type parseType(String text) {
    try {
      if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(text)) {
        return MLSEntry.Type.FILE;
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(text)) {
        return MLSEntry.Type.CURRENT_DIRECTORY;
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(text)) {
        return MLSEntry.Type.PARENT_DIRECTORY;
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(text)) {
        return MLSEntry.Type.DIRECTORY;
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    int equalsIndex = text.indexOf(KEY_VALUE_SEPARATOR);
    Assert.greater(equalsIndex, 0L, LOOKUP_TABLE[16]);
    String osName = text.substring(0, equalsIndex);
    String name = text.substring(equalsIndex + 1);
    return new MLSEntry.Type(osName, name);
  }

  private String formatPermissions(MLSEntry.Permissions permissions) {
    StringBuffer buffer = new StringBuffer();

    try {
      if (permissions.isFileAppendingAllowed()) {
        buffer.append('a');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isFileCreationAllowed()) {
        buffer.append('c');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isDeletionAllowed()) {
        buffer.append('d');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isDirectoryEnteringAllowed()) {
        buffer.append('e');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isRenamingAllowed()) {
        buffer.append('f');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isListingAllowed()) {
        buffer.append('l');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isDirectoryCreationAllowed()) {
        buffer.append('m');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isDirectoryPurgingAllowed()) {
        buffer.append('p');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isFileReadingAllowed()) {
        buffer.append('r');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    try {
      if (permissions.isFileWritingAllowed()) {
        buffer.append('w');
      }
    } catch (IllegalArgumentException e) {
      throw passThrough(e);
    }

    return buffer.toString();
  }

  private MLSEntry.Permissions parsePermissions(String text) {
    MLSEntry.Permissions permissions = new MLSEntry.Permissions();
    int index = 0;
    Parameters[] parameters = FtpEvent.getParameters();
    int length = text.length();
    Parameters[] currentParameters = parameters;

    while (index < length) {
      char flag = text.charAt(index);

      flagHandled:
      {
        try {
          if (PERM_APPEND == flag) {
            permissions.setFileAppendingAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_CREATE == flag) {
            permissions.setFileCreationAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_DELETE == flag) {
            permissions.setDeletionAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_ENTER == flag) {
            permissions.setDirectoryEnteringAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_RENAME == flag) {
            permissions.setRenamingAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_LIST == flag) {
            permissions.setListingAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_MKDIR == flag) {
            permissions.setDirectoryCreationAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_PURGE == flag) {
            permissions.setDirectoryPurgingAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_READ == flag) {
            permissions.setFileReadingAllowed(true);
            if (currentParameters != null) {
              break flagHandled;
            }
          }
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }

        try {
          if (PERM_WRITE != flag) {
            break flagHandled;
          }

          permissions.setFileWritingAllowed(true);
        } catch (IllegalArgumentException e) {
          throw passThrough(e);
        }
      }

      index++;
      if (currentParameters == null) {
        break;
      }
    }

    return permissions;
  }

  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }
}
