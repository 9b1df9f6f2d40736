package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ManageUsersMsg
  extends BaseUserMsg<Validator<ManageUsersMsg>>
{
  private static final String messageName = decrypt(xorChars(""));

  public ManageUsersMsg(RequestContext requestContext, ResponseContext responseContext) {
    super(requestContext, responseContext);
  }

  @Override
  public String getName() {
    return messageName;
  }

  @Override
  public String getParametersString() {
    return "";
  }

  public void getSortOrder() {
  }

  @Override
  protected void validate(Validator<ManageUsersMsg> validator, ResponseResult result) {
    validator.validate(this, result);
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x71;
    }
    return chars;
  }

  // Decodes a string by XOR-ing each char with a key cycling over five values
  private static String decrypt(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 89;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 117;
          break;
        default:
          key = 113;
          break;
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }

  public interface Handler
    extends EventHandler
  {
    void handle(ManageUsersMsg msg);
  }
}
