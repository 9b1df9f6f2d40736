package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.event.AbstractEvent;

import java.util.logging.Level;

public class ManageContactsHandler extends AccountMessageHandler implements ContactListMsg.Handler, ManageContactsMsg.Handler, AddContactMsg.Handler, AddContactInlineMsg.Handler, EditContactMsg.Handler, DeleteContactMsg.Handler {
    private static final String[] lookupStrings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public void handle(PayloadEvent payloadEvent) {
        int guardFlag = AddressBookHelper.guardFlag;
        ConnectionContext connectionContext = payloadEvent.getPayload();
        connectionContext.setAttribute(lookupStrings[12], ContactListMsg.class);
        connectionContext.bind(ContactListMsg.class, this);
        connectionContext.setAttribute(lookupStrings[11], ManageContactsMsg.class);
        connectionContext.bind(ManageContactsMsg.class, this);
        connectionContext.setAttribute(lookupStrings[13], AddContactMsg.class);
        connectionContext.bind(AddContactMsg.class, this);
        connectionContext.setAttribute(lookupStrings[14], AddContactInlineMsg.class);
        connectionContext.bind(AddContactInlineMsg.class, this);
        connectionContext.setAttribute(lookupStrings[16], EditContactMsg.class);
        connectionContext.bind(EditContactMsg.class, this);
        connectionContext.setAttribute(lookupStrings[15], DeleteContactMsg.class);
        connectionContext.bind(DeleteContactMsg.class, this);
        if (AbstractEvent.guardEnabled) {
            AddressBookHelper.guardFlag = 1 + guardFlag;
        }
    }

    public void handle(ContactListMsg msg) {
        msg.validate(new Validator(getHelper(msg)));
        View view;
        if (msg.getResult().isSuccess()) {
            view = createView(lookupStrings[2], msg);
            if (0 == AddressBookHelper.guardFlag) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        view = new RedirectView("");
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(ManageContactsMsg msg) {
        View view;
        int guard = AddressBookHelper.guardFlag;
        if (isAddContact(msg)) {
            view = new RedirectView(lookupStrings[5]);
            if (guard == 0) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        if (isDeleteContact(msg)) {
            view = new InternalResourceView(lookupStrings[4]);
            if (guard == 0) {
                view.render(msg.getRequest(), msg.getResponse());
                msg.setHandled();
                return;
            }
        }
        msg.validate(new Validator(getHelper(msg)));
        View requestDispatchView = createManageFormView(msg);
        requestDispatchView.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(AddContactMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            AddressBookHelper helper = getHelper(msg);
            msg.validate(new Validator(helper));
            if (result.isSuccess()) {
                Account account = getAccount(msg.getOwner());
                addContact(newContact(msg.getContactVO(), account), helper, result);
            }
        }
        View requestDispatchView;
        if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
            requestDispatchView = createManageContactsRedirectView();
            if (0 != AddressBookHelper.guardFlag) {
                requestDispatchView = createAddFormView(msg);
            }
        } else {
            requestDispatchView = createAddFormView(msg);
        }
        requestDispatchView.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(AddContactInlineMsg msg) {
        ResponseResult result = msg.getResult();
        if (isSave(msg)) {
            AddressBookHelper helper = getHelper(msg);
            msg.validate(new Validator(helper));
            if (result.isSuccess()) {
                Account account = getAccount(msg.getOwner());
                addContact(newContact(msg.getContactVO(), account), helper, result);
            }
        }
        View requestDispatchView;
        if (isSave(msg) && result.isSuccess()) {
            requestDispatchView = createAddInlineSuccessView(msg);
            if (0 != AddressBookHelper.guardFlag) {
                requestDispatchView = createAddInlineFormView(msg);
            }
        } else {
            requestDispatchView = createAddInlineFormView(msg);
        }
        requestDispatchView.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(EditContactMsg msg) {
        int guard = AddressBookHelper.guardFlag;
        ResponseResult result = msg.getResult();
        AddressBookHelper helper = getHelper(msg);
        formBlock:
        {
            if (isForm(msg)) {
                msg.validate(new Validator(helper));
                helper.setManagedObject(helper.findContact(msg.getContactHash()));
                if (guard == 0) {
                    break formBlock;
                }
            }
            if (isSave(msg)) {
                msg.validate(new Validator(helper));
                if (result.isSuccess()) {
                    Account account = getAccount(msg.getOwner());
                    editContact(helper.getManagedObject(), newContact(msg.getContactVO(), account), helper, result);
                }
            }
        }
        if (isCancel(msg) || isSave(msg) && result.isSuccess()) {
            helper.clearManagedObject();
        }
        View requestDispatchView;
        if (isCancel(msg) || isSave(msg) && result.isSuccess() || isForm(msg) && result.isError()) {
            requestDispatchView = createManageContactsRedirectView();
            if (guard != 0) {
                requestDispatchView = createEditFormView(msg);
            }
        } else {
            requestDispatchView = createEditFormView(msg);
        }
        requestDispatchView.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(DeleteContactMsg msg) {
        int guard = AddressBookHelper.guardFlag;
        ResponseResult result = msg.getResult();
        AddressBookHelper helper = getHelper(msg);
        msg.validate(new Validator(helper));
        if (result.isSuccess()) {
            for (String contactHash : msg.getContactHashes()) {
                deleteContact(contactHash, helper);
                if (guard != 0) {
                    break;
                }
            }
        }
        createManageContactsRedirectView().render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private Contact newContact(ContactVO contactVO, Account account) {
        Contact contact = new Contact(contactVO.getName(), contactVO.getEmailAddress());
        contact.setCompany(contactVO.getCompany());
        DomainAdministration administration = account.getAdministration();
        if (contactVO.isPublic() && administration != null && administration.isAllowManagePublicContact()) {
            contact.setPublic();
            if (0 == AddressBookHelper.guardFlag) {
                return contact;
            }
        }
        contact.setOwner(account.getLogin());
        return contact;
    }

    private void addContact(Contact contact, AddressBookHelper addressBookHelper, ResponseResult responseResult) {
        try {
            addressBookHelper.storeContact(contact);
        } catch (AddressBookHelper.DAOException exception) {
            this.logger.log(Level.WARNING, lookupStrings[20] + contact, exception);
            responseResult.setErrorKey(lookupStrings[10]);
        }
    }

    private void editContact(Contact contact, Contact contact2, AddressBookHelper contacts, ResponseResult responseResult) {
        try {
            contacts.deleteContact(contact);
            contacts.storeContact(contact2);
        } catch (AddressBookHelper.DAOException exception) {
            this.logger.log(Level.WARNING, lookupStrings[9] + contact, exception);
            responseResult.setErrorKey(lookupStrings[10]);
        }
    }

    private void deleteContact(String contactHash, AddressBookHelper contacts) {
        Contact findContact = contacts.findContact(contactHash);
        try {
            contacts.deleteContact(findContact);
        } catch (AddressBookHelper.DAOException exception) {
            this.logger.log(Level.WARNING, lookupStrings[6] + findContact.getName(), exception);
        }
    }

    private View createManageContactsRedirectView() {
        return new RedirectView(lookupStrings[24]);
    }

    private View createManageFormView(ManageContactsMsg manageContactsMsg) {
        return createView(lookupStrings[7], manageContactsMsg);
    }

    private View createAddFormView(AddContactMsg addContactMsg) {
        return createView(lookupStrings[17], addContactMsg);
    }

    private View createAddInlineFormView(AddContactInlineMsg addContactInlineMsg) {
        return createView(lookupStrings[1], addContactInlineMsg);
    }

    private View createAddInlineSuccessView(AddContactInlineMsg addContactInlineMsg) {
        return createView(lookupStrings[23], addContactInlineMsg);
    }

    private View createEditFormView(EditContactMsg editContactMsg) {
        return createView(lookupStrings[8], editContactMsg);
    }

    private View createView(String viewName, BaseContactMsg baseContactMsg) {
        JstlView jstlView = new JstlView(viewName);
        jstlView.addModel(createLoginInfoModel(baseContactMsg));
        jstlView.addObject(baseContactMsg.getResult());
        jstlView.addObject(lookupStrings[18], getHelper(baseContactMsg));
        jstlView.addObject(lookupStrings[19], getAccount(baseContactMsg.getOwner()).getLogin());
        return jstlView;
    }

    private AddressBookHelper getHelper(BaseContactMsg baseContactMsg) {
        AddressBookHelper addressBookHelper = new AddressBookHelper(baseContactMsg.getRequestContext());
        addressBookHelper.setAccount(getAccount(baseContactMsg.getOwner()));
        return addressBookHelper;
    }

    private boolean isAddContact(BaseContactMsg baseContactMsg) {
        return isFormSubmission(lookupStrings[3], baseContactMsg);
    }

    private boolean isDeleteContact(BaseContactMsg baseContactMsg) {
        return isFormSubmission(lookupStrings[21], baseContactMsg);
    }

    private boolean isSave(BaseContactMsg baseContactMsg) {
        return isFormSubmission(lookupStrings[22], baseContactMsg);
    }

    private boolean isCancel(BaseContactMsg baseContactMsg) {
        return isFormSubmission(lookupStrings[0], baseContactMsg);
    }

    private boolean isForm(EditContactMsg editContactMsg) {
        return editContactMsg.getRequestContext().isGetMethod() && editContactMsg.getContactHash() != null;
    }

    // First step of decoding an obfuscated string.
    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ '=');
        }
        return charArray;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] chars) {
        for (int index = 0; chars.length > index; index++) {
            char[] target = chars;
            target[index] = (char) (target[index] ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? '=' : '*' : '2' : 29 : 'k'));
        }
        return new String(chars).intern();
    }
}
