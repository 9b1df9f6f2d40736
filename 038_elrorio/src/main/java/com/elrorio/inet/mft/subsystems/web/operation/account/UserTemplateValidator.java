package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccountTemplate;

public class UserTemplateValidator implements Validator {

  private static final String[] messages;

  static {
    // Decodes the message strings: each chunk is XOR-ed with a position-dependent key,
    // the length of each following chunk is stored right after the previous one.
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0017';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 67;
            break;
          case 1:
            key = 88;
            break;
          case 2:
            key = 39;
            break;
          case 3:
            key = 8;
            break;
          case 4:
            key = 34;
            break;
          case 5:
            key = 13;
            break;
          default:
            key = 111;
            break;
        }
        chars[index] = (char) (chars[index] ^ (39 ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      break;
    }
    messages = decoded;
  }

  @Override
  public void assertTemplateValid(String templateName, User user) throws OperationException, ValidationException {
    Util.assertStringValid(templateName, messages[0]);
    for(AccountTemplate accountTemplate : user.accountTemplates()) {
      if (accountTemplate.getName().equals(templateName)) {
        return;
      }
    }
    Util.fail(messages[1]);
  }

  @Override
  public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
    if(user.role().allows(User.Permission.USER_CONTROL))
      return;
    if(user.role().allows(User.Permission.USER_NON_OWNED_CONTROL))
      return;
    throw new OperationException.OperationNotAllowedException();
  }

}
