package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class ContactValidator implements Validator {

  private static final String[] messages;

  // Decodes the packed message table: two encoded parts, each a sequence of length-prefixed chunks.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '#';
    int position = -1;
    int key = 12;
    boolean lastPart = false;
    while (true) {
      position++;
      decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '"';
      position = -1;
      key = 10;
      lastPart = true;
    }
    messages = decoded;
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 82;
          break;
        case 1:
          mask = 33;
          break;
        case 2:
          mask = 55;
          break;
        case 3:
          mask = 4;
          break;
        case 4:
          mask = 116;
          break;
        case 5:
          mask = 52;
          break;
        default:
          mask = 94;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public void assertPermissionGranted(final ContactData data, final User user) throws OperationException, Validator.ValidationException {
    if (!user.role().allows(User.Permission.CONTACT_CONTROL)) {
      throw new OperationException.OperationNotAllowedException();
    }
    if (data.isPublic)
      Validator.Util.assertIsTrue(user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL), messages[2]);
  }

  public void assertReadingAllowed(User user) throws OperationException {
    if (!user.role().allows(User.Permission.CONTACT_CONTROL)) {
      throw new OperationException.OperationNotAllowedException();
    }
  }

  public void assertNameValid(final ContactData data) throws Validator.ValidationException {
    Validator.Util.assertStringValid(data.name, messages[4]);
  }

  public void assertEmailValid(final ContactData data) throws Validator.ValidationException {
    Validator.Util.assertEmailValid(data.email, messages[1]);
  }

  public void assertNotDuplicate(final ContactData data, final OperationContext context) throws OperationException, Validator.ValidationException {
    Validator.Util.assertIsTrue(!context.user.contactExists(data.name, data.email), messages[0], data.name);
  }

  public void assertManagedContact(final String contactName, final OperationContext context) throws OperationException, Validator.ValidationException {
    if (!context.user.role().allows(User.Permission.CONTACT_CONTROL)) {
      throw new OperationException.OperationNotAllowedException();
    }
    String[] messages = ContactValidator.messages;
    Validator.Util.assertStringValid(contactName, messages[3]);
    try {
      Validator.Util.assertNotNull(context.user.contactFor(contactName), messages[3]);
    }
    catch (Validator.ValidationException e) {
      throw e;
    }
    catch (Exception e) {
      throw OperationException.wrap(e);
    }
  }
}
