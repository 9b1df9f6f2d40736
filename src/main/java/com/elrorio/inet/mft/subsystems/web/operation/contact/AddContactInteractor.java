/*
 * Handles a request to add a contact for the current user. The call method validates the request,
 * builds a Contact from it, adds it to the user in the operation context and returns a ContactInfo
 * summary of it. Exceptions are sorted so that callers only see validation or operation
 * exceptions.
 */
package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.WrappedException;

public class AddContactInteractor implements Interactor<ContactData, ContactInfo> {

  /**
   * Message for the ValidationException raised when a WrappedException reaches call.
   */
  private static final String errorMessage;

  // Decodes the encoded error message.
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 10;
          break;
        case 1:
          mask = 83;
          break;
        case 2:
          mask = 48;
          break;
        case 3:
          mask = 85;
          break;
        case 4:
          mask = 49;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 63;
          break;
      }
      chars[index] = (char) (chars[index] ^ (113 ^ mask));
      index++;
    } while (index < chars.length);
    errorMessage = new String(chars).intern();
  }

  @Override
  public ContactInfo call(final ContactData data, OperationContext context) throws OperationException, Validator.ValidationException {
    try {
      // Validation runs before the contact is built, so a request that fails a check never reaches
      // addContact.
      validate(data, context);
      Contact contact = contactFor(data, context.user);
      context.user.addContact(contact);
      return infoFor(contact);
    }
    catch (Validator.ValidationException e) {
      // Rethrown unchanged so that the Throwable catch below does not wrap it as an
      // OperationException.
      throw e;
    }
    catch (WrappedException e) {
      throw new Validator.ValidationException(errorMessage, e, new Object[0]);
    }
    catch (Throwable e) {
      // Any other failure, including runtime errors from addContact, becomes an
      // OperationException.
      throw OperationException.wrap(e);
    }
  }

  private void validate(final ContactData data, OperationContext context) throws OperationException, WrappedException, Validator.ValidationException {
    ContactValidator validator = new ContactValidator();
    // Checks run in this order: permission, name, email, then duplicates against the context.
    validator.assertPermissionGranted(data, context.user);
    validator.assertNameValid(data);
    validator.assertEmailValid(data);
    validator.assertNotDuplicate(data, context);
  }

  private Contact contactFor(ContactData data, User user) {
    Contact contact = new Contact();
    final String[] strings = ContactData.getCachedStrings();
    contact.setName(data.name);
    contact.setEmail(data.email);
    contact.setCompany(data.company);

    // The creator becomes owner unless the request asks for a public contact and the user's role
    // allows control of contacts it does not own.
    if ((!data.isPublic) || (!user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL))) {
      contact.setOwner(user.username());
    } else {
      contact.setPublic();
      if (strings != null)
        contact.setOwner(user.username());
    }

    // The new contact takes the tags of the user who creates it.
    contact.setTags(user.tags());
    return contact;
  }

  /**
   * The id is read after addContact has run, so it reflects any value set while the contact was
   * added.
   */
  private ContactInfo infoFor(Contact contact) {
    return new ContactInfo(
        contact.getId(),
        contact.getName(),
        contact.getEmail(),
        contact.getCompany(),
        contact.getOwner());
  }
}
