package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * MLSEntry <-> String converter implementation.
 *
 */
public final class MLSEntryAssembler
{

    private static final String sizeKey;
    private static final String modifyKey;
    private static final String createKey;
    private static final String typeKey;
    private static final String uniqueIdKey;
    private static final String permKey;
    private static final String langKey;
    private static final String mediaKey;
    private static final String charsetKey;
    private static final char appendFlag = 'a';
    private static final char createFlag = 'c';
    private static final char deleteFlag = 'd';
    private static final char enterFlag = 'e';
    private static final char renameFlag = 'f';
    private static final char listFlag = 'l';
    private static final char mkdirFlag = 'm';
    private static final char purgeFlag = 'p';
    private static final char readFlag = 'r';
    private static final char writeFlag = 'w';
    private static final char spaceChar = ' ';
    private static final char equalsChar = '=';
    private static final String emptyValue = "";
    private static final String secondsDateFormat;
    private static final String millisDateFormat;
    private static final String[] errorMessages;
    
    static {
        sizeKey = decodeToString(toMaskedChars(""));
        modifyKey = decodeToString(toMaskedChars(""));
        createKey = decodeToString(toMaskedChars(""));
        typeKey = decodeToString(toMaskedChars(""));
        uniqueIdKey = decodeToString(toMaskedChars(""));
        permKey = decodeToString(toMaskedChars(""));
        langKey = decodeToString(toMaskedChars(""));
        mediaKey = decodeToString(toMaskedChars(""));
        charsetKey = decodeToString(toMaskedChars(""));
        secondsDateFormat = decodeToString(toMaskedChars(""));
        millisDateFormat = decodeToString(toMaskedChars(""));
        errorMessages = new String[]{decodeToString(toMaskedChars("")), 
                                     decodeToString(toMaskedChars(""))
                                    };
    }

   /**
     * Converts MLSEntry instance into string representation.
     *
     * @param entry - the entry to be converted into string.
     * @return the String instance constructed from MLSEntry.
     */
   public String storeEntry(MLSEntry entry) {
      Assert.notNull(entry);
      StringBuffer lineData = new StringBuffer();
      if (entry.getSize() != null) {
         appendFact(sizeKey, entry.getSize().toString(), lineData);
      }
      if (entry.getLastModificationDate() != null) {
         appendFact(modifyKey, formatDate(entry.getLastModificationDate()), lineData);
      }
      if (entry.getCreationDate() != null) {
         appendFact(createKey, formatDate(entry.getCreationDate()), lineData);
      }
      if (entry.getType() != null) {
         MLSEntry$Type type = entry.getType();
         appendFact(typeKey, (type.getOsName().length() > 0 ? type.getOsName() + '=' : emptyValue) + type.getName(), lineData);
      }
      if (entry.getUniqueId() != null) {
         appendFact(uniqueIdKey, entry.getUniqueId(), lineData);
      }
      if (entry.getPermissions() != null) {
         MLSEntry$Permissions permissions = entry.getPermissions();
         appendFact(permKey, formatPermissions(permissions), lineData);
      }
      if (entry.getLanguage() != null) {
         appendFact(langKey, entry.getLanguage(), lineData);
      }
      if (entry.getMediaType() != null) {
         appendFact(mediaKey, entry.getMediaType(), lineData);
      }
      if (entry.getCharset() != null) {
         appendFact(charsetKey, entry.getCharset(), lineData);
      }
      appendFacts(entry.getAdditionalFacts(), lineData);
      lineData.append(spaceChar);
      lineData.append(entry.getPathname());
      return lineData.toString();
   }

   private void appendFact(String key, String value, StringBuffer buffer) {
      buffer.append(key).append('=').append(value).append(emptyValue);
   }

   private void appendFacts(Map facts, StringBuffer buffer) {
      for (Iterator iter = facts.keySet().iterator(); iter.hasNext();)
      {
         String key = (String)iter.next();
         String value = (String)facts.get(key);
         if (value == null) { continue;
         }
         appendFact(key, value, buffer);
      }
   }

   /**
     * Converts string instance into corresponding MLSEntry
     * representation.
     *
     * @param entryData - the string to be converted into MLSEntry.
     * @return the MLSEntry instance constructed from the given
     *      string.
     */
    public MLSEntry restoreEntry(String entryData) {
        Assert.isValidString(entryData);
        int space = entryData.indexOf(spaceChar);
        Assert.greaterOrEqual(space, 0L, errorMessages[0]);
        String factsString = entryData.substring(0, space);
        String fileName = entryData.substring(space + 1);
        MLSEntry data = new MLSEntry(fileName);
        String[] facts = StringTools.split(factsString, emptyValue, false);
        for (int i = 0; i < facts.length; i++)
        {
           String factData = facts[i];
           int equals = factData.indexOf(equalsChar);
           Assert.greater(equals, 0L, errorMessages[1]);
           String factKey = factData.substring(0, equals);
           String factValue = factData.substring(equals + 1);
           if (sizeKey.equalsIgnoreCase(factKey)) {
              data.setSize(new Long(factValue));
           } else if (modifyKey.equalsIgnoreCase(factKey)) {
              data.setLastModificationDate(parseDate(factValue));
           } else if (createKey.equalsIgnoreCase(factKey)) {
              data.setCreationDate(parseDate(factValue));
           } else if (typeKey.equalsIgnoreCase(factKey)) {
              data.setType(parseType(factValue));
           } else if (uniqueIdKey.equalsIgnoreCase(factKey)) {
              data.setUniqueId(factValue);
           } else if (permKey.equalsIgnoreCase(factKey)) {
              data.setPermissions(parsePermissions(factValue.toLowerCase()));
           } else if (langKey.equalsIgnoreCase(factKey)) {
              data.setLanguage(factValue);
           } else if (mediaKey.equalsIgnoreCase(factKey)) {
              data.setMediaType(factValue);
           } else if (charsetKey.equalsIgnoreCase(factKey)) {
              data.setCharset(factValue);
           } else {
              data.setAdditionalFact(factKey, factValue);
           }
        }
        return data;
    }

   private String formatDate(Date date) {
      return utcFormat(date.getTime() % 1000L == 0L ? secondsDateFormat : millisDateFormat).format(date);
   }

   private static SimpleDateFormat utcFormat(String pattern) {
      SimpleDateFormat format = new SimpleDateFormat(pattern);
      format.setTimeZone(TimeZone.getTimeZone("UTC")); // listing times are UTC
      return format;
   }

   private Date parseDate(String dateValue) {
      try {
         return utcFormat(millisDateFormat).parse(dateValue);
      } catch (ParseException e) {
         try {
            return utcFormat(secondsDateFormat).parse(dateValue);
         } catch (ParseException x) {}
      }
      throw new IllegalArgumentException(errorMessages[1]);
   }

   private MLSEntry$Type parseType(String typeValue) {
      if (MLSEntry$Type.FILE.getName().equalsIgnoreCase(typeValue)) {
         return MLSEntry$Type.FILE;
      }
      if (MLSEntry$Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(typeValue)) {
         return MLSEntry$Type.CURRENT_DIRECTORY;
      }
      if (MLSEntry$Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(typeValue)) {
         return MLSEntry$Type.PARENT_DIRECTORY;
      }
      if (MLSEntry$Type.DIRECTORY.getName().equalsIgnoreCase(typeValue)) {
         return MLSEntry$Type.DIRECTORY;
      }
      int otherType = typeValue.indexOf(equalsChar);
      Assert.greater(otherType, 0L, errorMessages[1]);
      String osName = typeValue.substring(0, otherType);
      String name = typeValue.substring(otherType + 1);
      return new MLSEntry$Type(osName, name);
   }

   private String formatPermissions(MLSEntry$Permissions permission) {
      StringBuffer buffer = new StringBuffer();
      if (permission.isFileAppendingAllowed()) {
         buffer.append(appendFlag);
      }
      if (permission.isFileCreationAllowed()) {
         buffer.append(createFlag);
      }
      if (permission.isDeletionAllowed()) {
         buffer.append(deleteFlag);
      }
      if (permission.isDirectoryEnteringAllowed()) {
         buffer.append(enterFlag);
      }
      if (permission.isRenamingAllowed()) {
         buffer.append(renameFlag);
      }
      if (permission.isListingAllowed()) {
         buffer.append(listFlag);
      }
      if (permission.isDirectoryCreationAllowed()) {
         buffer.append(mkdirFlag);
      }
      if (permission.isDirectoryPurgingAllowed()) {
         buffer.append(purgeFlag);
      }
      if (permission.isFileReadingAllowed()) {
         buffer.append(readFlag);
      }
      if (permission.isFileWritingAllowed()) {
         buffer.append(writeFlag);
      }
      return buffer.toString();
   }

   private MLSEntry$Permissions parsePermissions(String permissionValue) {
      MLSEntry$Permissions result = new MLSEntry$Permissions();
      int length = permissionValue.length();
      for (int i = 0; i < length; i++) {
         char flag = permissionValue.charAt(i);
         if (appendFlag == flag) {
            result.setFileAppendingAllowed(true);
         } else if (createFlag == flag) {
            result.setFileCreationAllowed(true);
         } else if (deleteFlag == flag) {
            result.setDeletionAllowed(true);
         } else if (enterFlag == flag) {
            result.setDirectoryEnteringAllowed(true);
         } else if (renameFlag == flag) {
            result.setRenamingAllowed(true);
         } else if (listFlag == flag) {
            result.setListingAllowed(true);
         } else if (mkdirFlag == flag) {
            result.setDirectoryCreationAllowed(true);
         } else if (purgeFlag == flag) {
            result.setDirectoryPurgingAllowed(true);
         } else if (readFlag == flag) {
            result.setFileReadingAllowed(true);
         } else if (writeFlag == flag) {
            result.setFileWritingAllowed(true);
         }
      }
      return result;
   }

    private static char[] toMaskedChars(String command) {
        char[] result = command.toCharArray();

        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 0x3f);
        }

        return result;
    }

    private static String decodeToString(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char chr = data[i];

            switch(i % 5){
                case 0: {
                    chr = (char) (chr ^ 0x68);
                    break;
                }
                case 1: {
                    chr = (char) (chr ^ 0x71);
                    break;
                }
                case 2: {
                    chr = (char) (chr ^ 0x17);
                    break;
                }
                case 3: {
                    chr = (char) (chr ^ 0x41);
                    break;
                }
                default: {
                    chr = (char) (chr ^ 0x3f);
                }
            }

            data[i] = chr;
        }

        return (new String(data)).intern();
    }
}
