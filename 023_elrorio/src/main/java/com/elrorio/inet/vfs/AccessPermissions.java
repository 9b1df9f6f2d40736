/*
 * Holds nine independent yes/no flags for file and directory operations at one path. The three
 * constructors set every flag from arguments, set every flag to true, or copy another instance.
 * Setters change any single flag with no checks, so any mix of flags is valid. toString joins the
 * flag values with text pieces from a static table that a private XOR routine builds once when the
 * class loads. The class is Serializable; because the table is static, it is not part of an
 * instance's serialized state.
 */
package com.elrorio.inet.vfs;

import java.io.Serializable;

/**
 * Access permissions for individual path.
 *
 */
public class AccessPermissions implements Serializable
{
  private boolean fileDownloadingAllowed;
  private boolean fileUploadingAllowed;
  private boolean fileDeletionAllowed;
  private boolean fileAppendingAllowed;
  private boolean fileListingAllowed;
  private boolean directoriesListingAllowed;
  private boolean directoryMakingAllowed;
  private boolean directoryDeletionAllowed;
  private boolean subdirectoriesBrowsingAllowed;
  /**
   * Filled once at class load, with each entry passed through decode. toString reads the entries
   * by index in an order unlike their declaration order, so reordering this array changes the
   * output text.
   */
  private static final String[] encodedStrings = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

  /**
   * Constructor
   * @param fileDownloadingAllowed true if file downloading allowed
   * @param fileUploadingAllowed true if file uploading allowed
   * @param fileDeletionAllowed true if file deleting allowed
   * @param fileAppendingAllowed true if file appending allowed
   * @param fileListingAllowed true if file listing allowed
   * @param directoriesListingAllowed true if directories listing allowed
   * @param directoryMakingAllowed true if directory making allowed
   * @param directoryDeletionAllowed true if directory deleting allowed
   * @param subdirectoriesBrowsingAllowed true if subdirectories browsing allowed
   */
  public AccessPermissions(boolean fileDownloadingAllowed,
                           boolean fileUploadingAllowed,
                           boolean fileDeletionAllowed,
                           boolean fileAppendingAllowed,
                           boolean fileListingAllowed,
                           boolean directoriesListingAllowed,
                           boolean directoryMakingAllowed,
                           boolean directoryDeletionAllowed,
                           boolean subdirectoriesBrowsingAllowed)
  {
    this.fileDownloadingAllowed = fileDownloadingAllowed;
    this.fileUploadingAllowed = fileUploadingAllowed;
    this.fileDeletionAllowed = fileDeletionAllowed;
    this.fileAppendingAllowed = fileAppendingAllowed;
    this.fileListingAllowed = fileListingAllowed;
    this.directoriesListingAllowed = directoriesListingAllowed;
    this.directoryMakingAllowed = directoryMakingAllowed;
    this.directoryDeletionAllowed = directoryDeletionAllowed;
    this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
  }

  /**
   * Default constructor.
   * <br>All permissions are set to true.
   */
  public AccessPermissions()
  {
    // The default grants every operation. Callers who want a restricted path must clear flags with
    // the setters or use the nine-argument constructor instead.
    this.fileDownloadingAllowed = true;
    this.fileUploadingAllowed = true;
    this.fileDeletionAllowed = true;
    this.fileAppendingAllowed = true;
    this.fileListingAllowed = true;
    this.directoriesListingAllowed = true;
    this.directoryMakingAllowed = true;
    this.directoryDeletionAllowed = true;
    this.subdirectoriesBrowsingAllowed = true;
  }

  /**
   * Copy constructor.
   * @param other object to copy
   */
  public AccessPermissions(AccessPermissions other)
  {
    // Delegates to the nine-argument constructor, so a new flag must be added in the same position
    // in both places. Every field is a primitive, so the copy shares no mutable state with the
    // source.
    this(other.fileDownloadingAllowed,
         other.fileUploadingAllowed,
         other.fileDeletionAllowed,
         other.fileAppendingAllowed,
         other.fileListingAllowed,
         other.directoriesListingAllowed,
         other.directoryMakingAllowed,
         other.directoryDeletionAllowed,
         other.subdirectoriesBrowsingAllowed);
  }

  /* getters & setters */
  public boolean isFileDownloadingAllowed()
  {
    return fileDownloadingAllowed;
  }

  public void setFileDownloadingAllowed(boolean fileDownloadingAllowed)
  {
    this.fileDownloadingAllowed = fileDownloadingAllowed;
  }

  public boolean isFileUploadingAllowed()
  {
    return fileUploadingAllowed;
  }

  public void setFileUploadingAllowed(boolean fileUploadingAllowed)
  {
    this.fileUploadingAllowed = fileUploadingAllowed;
  }

  public boolean isFileDeletionAllowed()
  {
    return fileDeletionAllowed;
  }

  public void setFileDeletionAllowed(boolean fileDeletionAllowed)
  {
    this.fileDeletionAllowed = fileDeletionAllowed;
  }

  public boolean isFileAppendingAllowed()
  {
    return fileAppendingAllowed;
  }

  public void setFileAppendingAllowed(boolean fileAppendingAllowed)
  {
    this.fileAppendingAllowed = fileAppendingAllowed;
  }

  public boolean isFileListingAllowed()
  {
    return fileListingAllowed;
  }

  public void setFileListingAllowed(boolean fileListingAllowed)
  {
    this.fileListingAllowed = fileListingAllowed;
  }

  public boolean isDirectoriesListingAllowed()
  {
    return directoriesListingAllowed;
  }

  public void setDirectoriesListingAllowed(boolean directoriesListingAllowed)
  {
    this.directoriesListingAllowed = directoriesListingAllowed;
  }

  public boolean isDirectoryMakingAllowed()
  {
    return directoryMakingAllowed;
  }

  public void setDirectoryMakingAllowed(boolean directoryMakingAllowed)
  {
    this.directoryMakingAllowed = directoryMakingAllowed;
  }

  public boolean isDirectoryDeletionAllowed()
  {
    return directoryDeletionAllowed;
  }

  public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed)
  {
    this.directoryDeletionAllowed = directoryDeletionAllowed;
  }

  public boolean isSubdirectoriesBrowsingAllowed()
  {
    return subdirectoriesBrowsingAllowed;
  }

  public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed)
  {
    this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
  }

  public String toString()
  {
    // Each field value follows its own table entry, read in index order 3, 6, 4, 2, 1, 8, 0, 5, 7,
    // and the text closes with '}'. Booleans print as true or false.
    return encodedStrings[3] + fileDownloadingAllowed +
      encodedStrings[6] + fileUploadingAllowed +
      encodedStrings[4] + fileDeletionAllowed +
      encodedStrings[2] + fileAppendingAllowed +
      encodedStrings[1] + fileListingAllowed +
      encodedStrings[8] + directoriesListingAllowed +
      encodedStrings[0] + directoryMakingAllowed +
      encodedStrings[5] + directoryDeletionAllowed +
      encodedStrings[7] + subdirectoriesBrowsingAllowed +
      '}';
  }

  /**
   * Returns the string's characters as a new array. A string shorter than two characters first has
   * its position-zero character XORed with 0x59. For a one-character string, decode then applies
   * key 0x1D to that same character, so it is XORed with both values.
   */
  private static char[] toXorChars(String string) {
    char[] intsX = string.toCharArray();
    if (intsX.length < 2)
      intsX[0] ^= 0x59;
    return intsX;
  }

  /**
   * XORs each character with one of five keys chosen by its position modulo five. For example,
   * position 7 gives 7 % 5 = 2, which selects key 0x26. The result is interned, so equal results
   * share one String instance.
   */
  private static String decode(String string) {
    char[] chars = toXorChars(string);
    final int N = chars.length;
    for (int i_ = 0; N > i_; i_++) {
      char ch = chars[i_];
      int xor;
      switch ( i_ % 5) {
        case 0: xor = 0x1D; break;
        case 1: xor = 0x04; break;
        case 2: xor = 0x26; break;
        case 3: xor = 0x57; break;
        default: xor = 0x59;
      }
      chars[i_] = (char)(ch ^ xor);
    }
    return (new String(chars)).intern();
  }
}
