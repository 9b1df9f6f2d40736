package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddUserMsg extends BaseUserMsg<Validator<? extends AddUserMsg>> {

  public static interface Handler extends EventHandler {
    void handle(AddUserMsg message);
  }

  private static final String DATE_FORMAT_PATTERN = decrypt(xorChars(""));

  private static final long QUOTA_FACTOR = 0x100000L;
  private static final long PERIOD_FACTOR = 86400000L;

  private static final String[] lookupStrings = {
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars("")),
    decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))
  };

  public AddUserMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return lookupStrings[21];
  }

  public String getTemplateId() {
    return requestContext.getParameter(lookupStrings[2], null);
  }

  public boolean isTemplateUpdate() {
    return requestContext.getParameterBoolean(lookupStrings[26]);
  }

  public String getLogin() {
    return requestContext.getParameter(lookupStrings[13], "");
  }

  public String getUsername() {
    return requestContext.getParameter(lookupStrings[22], "");
  }

  public char[] getPassword() {
    String password = requestContext.getParameter(lookupStrings[19], "");
    return password.toCharArray();
  }

  public String getEmailAddress() {
    return requestContext.getParameter(lookupStrings[18], null);
  }

  public String getCompany() {
    return requestContext.getParameter(lookupStrings[11], null);
  }

  public String getPhoneCode() {
    return requestContext.getParameter(lookupStrings[30], null);
  }

  public String getPhoneNumber() {
    return requestContext.getParameter(lookupStrings[4], null);
  }

  public String getPhoneExtension() {
    return requestContext.getParameter(lookupStrings[14], null);
  }

  public String[] getGroups() {
    if (!requestContext.getParameterBoolean(lookupStrings[6])) {
      return new String[0];
    }
    return requestContext.getParameters(lookupStrings[7], new String[0]);
  }

  public String getLoginRedirection() {
    return requestContext.getParameter(lookupStrings[17]);
  }

  public boolean isExpiresOnDate() {
    return requestContext.getParameterBoolean(lookupStrings[0]);
  }

  public String getDateFormat() {
    return DATE_FORMAT_PATTERN;
  }

  public Date getExpirationDate() {
    if (!requestContext.getParameterBoolean(lookupStrings[0])) {
      return null;
    }
    try {
      return new SimpleDateFormat(getDateFormat()).parse(requestContext.getParameter(lookupStrings[15]));
    } catch (ParseException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public boolean isEnabled() {
    return requestContext.getParameterBoolean(lookupStrings[20]);
  }

  public boolean isSecured() {
    return requestContext.getParameterBoolean(lookupStrings[25]);
  }

  public boolean isAllowedPasswordChange() {
    return requestContext.getParameterBoolean(lookupStrings[9]);
  }

  public boolean isEnabledEmailFileTransfer() {
    return requestContext.getParameterBoolean(lookupStrings[12]);
  }

  public boolean isUsePhoneAuthentication() {
    return requestContext.getParameterBoolean(lookupStrings[27]);
  }

  public String getRootPath() {
    return requestContext.getParameter(lookupStrings[5], "");
  }

  public boolean isUploadsQuotaEnabled() {
    return requestContext.getParameterBoolean(lookupStrings[10]);
  }

  public long getMaxUploadsBytes() {
    return requestContext.getParameterLong(lookupStrings[8], -1L) * QUOTA_FACTOR;
  }

  public long getUploadsResetPeriod() {
    return requestContext.getParameterLong(lookupStrings[23], -1L) * PERIOD_FACTOR;
  }

  public boolean isDownloadsQuotaEnabled() {
    return requestContext.getParameterBoolean(lookupStrings[28]);
  }

  public long getMaxDownloadsBytes() {
    return requestContext.getParameterLong(lookupStrings[16], -1L) * QUOTA_FACTOR;
  }

  public long getDownloadsResetPeriod() {
    return requestContext.getParameterLong(lookupStrings[24], -1L) * PERIOD_FACTOR;
  }

  public boolean isTransfersQuotaEnabled() {
    return requestContext.getParameterBoolean(lookupStrings[29]);
  }

  public long getMaxTransfersBytes() {
    return requestContext.getParameterLong(lookupStrings[3], -1L) * QUOTA_FACTOR;
  }

  public long getTransfersResetPeriod() {
    return requestContext.getParameterLong(lookupStrings[1], -1L) * PERIOD_FACTOR;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  @Override
  protected void validate(Validator<? extends AddUserMsg> validator, ResponseResult result) {
    validator.validate(this, result);
  }

  private static char[] xorChars(String str) { char[] chs = str.toCharArray(); if (chs.length < 2) { chs[0] ^= 0x1b; } return chs; }

  // Decodes an obfuscated lookup string with a repeating five-value XOR key.
  private static String decrypt(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
        case 0: chars[i] ^= '*'; break;
        case 1: chars[i] ^= '('; break;
        case 2: chars[i] ^= 65; break;
        case 3: chars[i] ^= ')'; break;
        default: chars[i] ^= 27;
      }
    }
    return new String(chars).intern();
  }
}
