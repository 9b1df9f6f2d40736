package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends AccountMsg {

  private static final String[] strings;
  static {
    String[] result = new String[2];
    result[0] = xorToString(toXorChars(""));
    result[1] = xorToString(toXorChars(""));
    strings = result;
  }

	public static final String PARAM_PATH = xorToString(toXorChars(""));
	public static final String PARAM_REAL_PATH = xorToString(toXorChars(""));
	public static final String PARAM_RESOURCE = xorToString(toXorChars(""));
  public static final String PARAM_PATH_TYPE = xorToString(toXorChars(""));
  public static final String PATH_TYPE_REAL = xorToString(toXorChars(""));

  public static final String PARAM_FILE_DOWNLOADING_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_FILE_UPLOADING_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_FILE_APPENDING_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_FILE_DELETION_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_FILE_RENAMING_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_FILE_LISTING_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_DIR_MAKING_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_DIR_DELETION_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_DIR_LISTING_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_SUBDIR_BROWSING_ALLOWED = xorToString(toXorChars(""));
  public static final String PARAM_SECURED = xorToString(toXorChars(""));
  public static final String PARAM_DENIED = xorToString(toXorChars(""));
  public static final String PARAM_CREATE_IF_NOT_EXISTS = xorToString(toXorChars(""));
  public static final String PARAM_INDEXABLE = xorToString(toXorChars(""));

	public AddVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }
  
  @Override
  public String getName() {
    return strings[1];
  }

  public String[] getActualPaths() {
    String pathsText = requestContext.getParameter(strings[0]);
    return pathsText != null ? EditUserMsg.DELIM_PATTERN.split(pathsText) : null;
  }

  public String getPath() {
    return requestContext.getParameter(PARAM_PATH);
  }

  public String getRealPath() {
    return requestContext.getParameter(PARAM_REAL_PATH);
  }

	public String getResource() {
		return requestContext.getParameter(PARAM_RESOURCE);
	}

  public boolean isRealPath() {
    return PATH_TYPE_REAL.equals(requestContext.getParameter(PARAM_PATH_TYPE));
  }

  public boolean isCreateIfNotExists() {
    return getBooleanParameter(PARAM_CREATE_IF_NOT_EXISTS);
  }

  public boolean isIndexable() {
    return getBooleanParameter(PARAM_INDEXABLE);
  }

  public boolean isFileDownloadingAllowed() {
    return getBooleanParameter(PARAM_FILE_DOWNLOADING_ALLOWED);
  }

  public boolean isFileUploadingAllowed() {
    return getBooleanParameter(PARAM_FILE_UPLOADING_ALLOWED);
  }

  public boolean isFileDeletionAllowed() {
    return getBooleanParameter(PARAM_FILE_DELETION_ALLOWED);
  }

  public boolean isFileAppendingAllowed() {
    return getBooleanParameter(PARAM_FILE_APPENDING_ALLOWED);
  }

  public boolean isFileRenamingAllowed() {
    return getBooleanParameter(PARAM_FILE_RENAMING_ALLOWED);
  }

  public boolean isFileListingAllowed() {
    return getBooleanParameter(PARAM_FILE_LISTING_ALLOWED);
  }

  public boolean isDirectoriesListingAllowed() {
    return getBooleanParameter(PARAM_DIR_LISTING_ALLOWED);
  }

  public boolean isDirectoryMakingAllowed() {
    return getBooleanParameter(PARAM_DIR_MAKING_ALLOWED);
  }

  public boolean isDirectoryDeletionAllowed() {
    return getBooleanParameter(PARAM_DIR_DELETION_ALLOWED);
  }

  public boolean isSubdirectoriesBrowsingAllowed() {
    return getBooleanParameter(PARAM_SUBDIR_BROWSING_ALLOWED);
  }

  public boolean isSecured() {
    return getBooleanParameter(PARAM_SECURED);
  }

  public boolean isDenied() {
    return getBooleanParameter(PARAM_DENIED);
  }

	@Override
	protected void accept(EventHandler handler) {
		((AddVirtualPathMsg$Handler) handler).handle(this);
	}

  private boolean getBooleanParameter(String key) {
    return requestContext.getParameter(key) != null;
  }

  /*
    Obfuscation help methods.
   */
  private static char[] toXorChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 62;
    }
    return chars;
  }

  private static String xorToString(char[] source) {
    char[] s = source;
    for (int i = 0, length = source.length; i < length; i++) {
      switch (i % 5) {
        case 0: s[i] = (char) (s[i] ^ 7); break;
        case 1: s[i] = (char) (s[i] ^ 125); break;
        case 2: s[i] = (char) (s[i] ^ 12); break;
        case 3: s[i] = (char) (s[i] ^ 58); break;
        default: s[i] = (char) (s[i] ^ 62);
      }
    }
    return new String(s).intern();
  }
}
