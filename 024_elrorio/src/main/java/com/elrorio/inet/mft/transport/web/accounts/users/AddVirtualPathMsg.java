package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends BaseUserMsg<VirtualPathValidator<? extends AddVirtualPathMsg>> {

  private static final String[] lookupStrings = {
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars(""))
  };

  public AddVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return lookupStrings[14];
  }

  public String getPath() {
    return requestContext.getParameter(lookupStrings[17], "");
  }

  public String getRealPath() {
    return requestContext.getParameter(lookupStrings[13], "");
  }

  public String getResource() {
    return requestContext.getParameter(lookupStrings[6], "");
  }

  public boolean isLocalFile() {
    return lookupStrings[3].equals(requestContext.getParameter(lookupStrings[2]));
  }

  public boolean isRemoteFile() {
    return lookupStrings[6].equals(requestContext.getParameter(lookupStrings[2]));
  }

  public boolean isCreateIfNotExists() {
    return requestContext.getParameterBoolean(lookupStrings[0]);
  }

  public boolean isIndexable() {
    return requestContext.getParameterBoolean(lookupStrings[9]);
  }

  public boolean isFileDownloadingAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[12]);
  }

  public boolean isFileUploadingAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[10]);
  }

  public boolean isFileDeletionAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[15]);
  }

  public boolean isFileAppendingAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[19]);
  }

  public boolean isFileRenamingAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[18]);
  }

  public boolean isFileListingAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[7]);
  }

  public boolean isDirectoriesListingAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[16]);
  }

  public boolean isDirectoryMakingAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[11]);
  }

  public boolean isDirectoryDeletionAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[5]);
  }

  public boolean isSubDirectoriesBrowsingAllowed() {
    return requestContext.getParameterBoolean(lookupStrings[4]);
  }

  public boolean isSecured() {
    return requestContext.getParameterBoolean(lookupStrings[1]);
  }

  public boolean isDenied() {
    return requestContext.getParameterBoolean(lookupStrings[8]);
  }

  @Override
  protected void validate(VirtualPathValidator<? extends AddVirtualPathMsg> validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  public static interface Handler {
    void handle(AddVirtualPathMsg message);
  }

  private static char[] xorChars(String str) { char[] chs = str.toCharArray(); if (chs.length < 2) { chs[0] ^= 0x68; } return chs; }

  // Decodes an obfuscated lookup string with a repeating five-value XOR key.
  private static String decrypt(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= 17; break;
        case 1: chars[i] ^= 21; break;
        case 2: chars[i] ^= '>'; break;
        case 3: chars[i] ^= 'x'; break;
        default: chars[i] ^= 'h';
      }
    }
    return new String(chars).intern();
  }
}
