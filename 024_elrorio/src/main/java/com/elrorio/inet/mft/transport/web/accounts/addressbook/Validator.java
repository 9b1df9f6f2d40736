package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

class Validator implements com.elrorio.inet.mft.transport.web.servlet.Validator{
    private AddressBookHelper helper;

    private static final String[] errorKeys = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    Validator(AddressBookHelper helper) {
        Assert.notNull(helper);
        this.helper = helper;
    }

    public void validate(WebMsg msg, ResponseResult result) {
        throw new UnsupportedOperationException();
    }

    public void validate(ManageContactsMsg msg, ResponseResult result) {
    }

    public void validate(ContactListMsg msg, ResponseResult result) {
        if (!WebTools.isIncludeRequest(msg.getRequest())) {
            result.setText(errorKeys[4], false);
        }
    }

    public void validate(AddContactMsg msg, ResponseResult result) {
        ContactVO valueObject = msg.getValueObject();
        validatePermission(msg, result);
        validateName(valueObject.getName(), result);
        validateExistence(valueObject, msg.getRequestContext(), result);
        validateEmail(valueObject.getEmailAddress(), result);
    }

    public void validate(EditContactMsg msg, ResponseResult result) {
        validatePermission(msg, result);
        if(msg.getRequestContext().isPostMethod()) {
            ContactVO valueObject = msg.getValueObject();
            validateName(valueObject.getName(), result);
            validateExistence(valueObject, msg.getRequestContext(), result);
            validateEmail(valueObject.getEmailAddress(), result);
        }
    }

    public void validate(DeleteContactMsg msg, ResponseResult result) {
        if(!WebTools.isForwardRequest(msg.getRequest())) {
            result.setErrorKey(errorKeys[2]);
        } else {
            validatePermission(msg, result);
        }
    }

    private void validateExistence(ContactVO vo, RequestContext requestContext, ResponseResult result) {
        try {
            new AddressBookHelper(requestContext).findContact(vo);
            result.setErrorKey(errorKeys[0], vo.getName());
        } catch(AddressBookHelper.ContactNotFoundException cnfe) {
            //ignore
        }
    }

    private void validateName(String name, ResponseResult result) {
        if (!StringTools.isValidString(name)) {
            result.setErrorKey(errorKeys[3]);
        }
    }

    private void validateEmail(String email, ResponseResult result) {
        if (!StringTools.isValidString(email) || !new EmailAddress(email).isValid()) {
            result.setErrorKey(errorKeys[1]);
        }
    }

    private void validatePermission(AddContactMsg msg, ResponseResult result) {
        if(msg.getValueObject().isPublic() && !this.helper.isAllowCreatePublic()) {
            result.setErrorKey(errorKeys[2]);
        }
    }

    private void validatePermission(EditContactMsg msg, ResponseResult result) {
        Contact contact = this.helper.findContact(msg.getContactHash());
        if (!isManagedContact(contact)) {
            result.setErrorKey(errorKeys[2]);
        }
    }

    private void validatePermission(DeleteContactMsg msg, ResponseResult result) {
        int breakFlag = AddressBookHelper.breakFlag;
        for (String hash: msg.getContactHashes()) {
            Contact contact = this.helper.findContact(hash);
            if (!isManagedContact(contact)) {
                result.setErrorKey(errorKeys[2]);
                if (breakFlag == 0) {
                    return;
                }
            }
            if (breakFlag != 0) {
                break;
            }
        }
    }

    private boolean isManagedContact(Contact contact) {
        return (contact != null) && this.helper.isManaged(contact);
    }
    private static char[] toXorChars(String str) {
	    char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(17 ^ chars[0]);
        return chars;
    }

    private static String decodeString(char[] chars) {
	    int len = chars.length; char[] ca = chars; char c;
        for(int i = 0; i < len; i++) {
            c = ca[i];
            switch(i%5){
                case 0:
                    c = (char)(c ^ 'W');
                    break;
                case 1:
                    c = (char)(c ^ '1');
                    break;
                case 2:
                    c = (char)(c ^ 'X');
                    break;
                case 3:
                    c = (char)(c ^ 'u');
                    break;
                default:
                    c = (char)(c ^ 17);
            }
            ca[i] = c;
        }
        return new String(ca).intern();
    }

}
