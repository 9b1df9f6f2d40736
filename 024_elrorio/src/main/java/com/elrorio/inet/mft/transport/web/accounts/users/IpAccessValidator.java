package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.util.WebTools;

class IpAccessValidator<T extends BaseUserMsg> extends Validator<T> {

  private static final String[] decodedStrings = {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
  };

  public IpAccessValidator(ViewHelper helper) {
    super(helper);
  }

  public void validate(AddIpAccessMsg msg, ResponseResult result) {
    assertOperationAllowed(msg, result);
    com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(msg.getMask(), result, decodedStrings[0]);
  }

  public void validate(EditIpAccessMsg msg, ResponseResult result) {
    assertOperationAllowed(msg, result);
    com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(msg.getNewValue(), result, decodedStrings[0]);
  }

  public void validate(DeleteIpAccessMsg msg, ResponseResult result) {
    assertOperationAllowed(msg, result);
  }

  private void assertOperationAllowed(EditIpAccessMsg msg, ResponseResult result) {
    super.assertOperationAllowed(msg, result);
    if (helper.findIpAccessMask(helper.getManagedAccount(), msg.getMaskId()) == null) {
      result.setText(decodedStrings[1], false);
    }
  }

  private void assertOperationAllowed(DeleteIpAccessMsg msg, ResponseResult result) {
    super.assertOperationAllowed(msg, result);
    if (!WebTools.isForwardRequest(msg.getRequest())) {
      result.setText(decodedStrings[1], false);
    }
  }

  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2)
      chars[0] = (char) (chars[0] ^ 0x14);
    return chars;
  }

  private static String decodeString(char[] chars) {
    char key = 0;
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      switch (i % 5) {
        case 0:
          key = (char) 0x9;
          break;
        case 1:
          key = (char) 0x2d;
          break;
        case 2:
          key = (char) 0x7f;
          break;
        case 3:
          key = (char) 0x47;
          break;
        default:
          key = (char) 0x14;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
