package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

class Validator implements com.elrorio.inet.mft.transport.web.servlet.Validator {
    private AddressBookHelper helper;
    private static final String[] errorKeys = {decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))};

    Validator(AddressBookHelper addressBookHelper) {
        Assert.notNull(addressBookHelper);
        this.helper = addressBookHelper;
    }

    public void validate(WebMsg webMsg, ResponseResult responseResult) {
        throw new UnsupportedOperationException();
    }

    public void validate(ManageContactsMsg manageContactsMsg, ResponseResult responseResult) {
    }

    public void validate(ContactListMsg contactListMsg, ResponseResult responseResult) {
        if (!WebTools.isIncludeRequest(contactListMsg.getRequest())) {
            responseResult.setText(errorKeys[4], false);
        }
    }

    public void validate(AddContactMsg addContactMsg, ResponseResult responseResult) {
        ContactVO contactVO = addContactMsg.getContactVO();
        validatePermission(addContactMsg, responseResult);
        validateName(contactVO.getName(), responseResult);
        validateEmail(contactVO.getEmailAddress(), responseResult);
        validateExistence(contactVO, responseResult);
    }

    public void validate(AddContactInlineMsg addContactInlineMsg, ResponseResult responseResult) {
        ContactVO contactVO = addContactInlineMsg.getContactVO();
        validatePermission(addContactInlineMsg, responseResult);
        validateName(contactVO.getName(), responseResult);
        validateEmail(contactVO.getEmailAddress(), responseResult);
        validateExistence(contactVO, responseResult);
    }

    public void validate(EditContactMsg editContactMsg, ResponseResult responseResult) {
        validatePermission(editContactMsg, responseResult);
        if (editContactMsg.getRequestContext().isPostMethod()) {
            ContactVO contactVO = editContactMsg.getContactVO();
            validateName(contactVO.getName(), responseResult);
            validateEmail(contactVO.getEmailAddress(), responseResult);
            if (!managedObjectEquals(contactVO)) {
                validateExistence(contactVO, responseResult);
            }
        }
    }

    public void validate(DeleteContactMsg deleteContactMsg, ResponseResult responseResult) {
        if (!WebTools.isForwardRequest(deleteContactMsg.getRequest())) {
            responseResult.setErrorKey(errorKeys[1]);
        } else {
            validatePermission(deleteContactMsg, responseResult);
        }
    }

    private void validateExistence(ContactVO contactVO, ResponseResult responseResult) {
        try {
            this.helper.findContact(contactVO);
            responseResult.setErrorKey(errorKeys[2], contactVO.getName());
        } catch (AddressBookHelper.ContactNotFoundException e) {
            // no such contact yet, so there is no duplicate
        }
    }

    private void validateName(String name, ResponseResult responseResult) {
        if (!StringTools.isValidString(name)) {
            responseResult.setErrorKey(errorKeys[0]);
        }
    }

    private void validateEmail(String email, ResponseResult responseResult) {
        if (!StringTools.isValidString(email) || !new EmailAddress(email).isValid()) {
            responseResult.setErrorKey(errorKeys[3]);
        }
    }

    private void validatePermission(AddContactMsg addContactMsg, ResponseResult responseResult) {
        assertAllowCreatePublicContact(addContactMsg.getContactVO(), responseResult);
    }

    private void validatePermission(AddContactInlineMsg addContactInlineMsg, ResponseResult responseResult) {
        assertAllowCreatePublicContact(addContactInlineMsg.getContactVO(), responseResult);
    }

    private void validatePermission(EditContactMsg editContactMsg, ResponseResult responseResult) {
        if (!isManagedContact(this.helper.findContact(editContactMsg.getContactHash()))) {
            responseResult.setErrorKey(errorKeys[1]);
        }
    }

    private void validatePermission(DeleteContactMsg deleteContactMsg, ResponseResult responseResult) {
        int guard = AddressBookHelper.guardFlag;
        for (String contactHash : deleteContactMsg.getContactHashes()) {
            if (!isManagedContact(this.helper.findContact(contactHash))) {
                responseResult.setErrorKey(errorKeys[1]);
                if (guard == 0) {
                    return;
                }
            }
            if (guard != 0) {
                return;
            }
        }
    }

    private boolean managedObjectEquals(ContactVO contactVO) {
        return new ContactVO.Matcher(contactVO).evaluate(this.helper.getManagedObject());
    }

    private boolean isManagedContact(Contact contact) {
        return contact != null && this.helper.isManaged(contact);
    }

    private void assertAllowCreatePublicContact(ContactVO contactVO, ResponseResult responseResult) {
        if (contactVO.isPublic() && !this.helper.isAllowCreatePublic()) {
            responseResult.setErrorKey(errorKeys[1]);
        }
    }

    // First step of decoding an obfuscated string.
    private static char[] toMaskedChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'o');
        }
        return charArray;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] chars) {
        int index = 0;
        while (index < chars.length) {
            char[] target = chars;
            int position = index;
            target[position] = (char) (target[position] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 'o' : 'D' : 28 : 'X' : 'F'));
            index++;
        }
        return new String(chars).intern();
    }
}
