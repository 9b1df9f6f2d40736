package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.transport.web.accounts.AccountMessageHandler;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Preconditions;

import java.util.logging.Level;

public class ManageContactsHandler extends
        AccountMessageHandler implements
        ContactListMsg.Handler,
        ManageContactsMsg.Handler,
        AddContactMsg.Handler,
        AddContactInlineMsg.Handler,
        EditContactMsg.Handler,
        DeleteContactMsg.Handler {

    private static final String[] messages = new String[]{
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),// [11]
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern(),
            "".intern()
    };

    public void handle(WebMessage aMessage) {
        boolean flag = AddressBookHelper.enabled;
        ConnectionOwner connectionowner = aMessage.getConnectionOwner();
        connectionowner.registerMessageType(messages[0], ContactListMsg.class);
        connectionowner.registerHandler(ContactListMsg.class, this);
        connectionowner.registerMessageType(messages[1], ManageContactsMsg.class);
        connectionowner.registerHandler(ManageContactsMsg.class, this);
        connectionowner.registerMessageType(messages[3], AddContactMsg.class);
        connectionowner.registerHandler(AddContactMsg.class, this);
        connectionowner.registerMessageType(messages[5], AddContactInlineMsg.class);
        connectionowner.registerHandler(AddContactInlineMsg.class, this);
        connectionowner.registerMessageType(messages[4], EditContactMsg.class);
        connectionowner.registerHandler(EditContactMsg.class, this);
        connectionowner.registerMessageType(messages[2], DeleteContactMsg.class);
        connectionowner.registerHandler(DeleteContactMsg.class, this);
        if (Preconditions.level != 0)
            AddressBookHelper.enabled = !flag;
    }

    public void handle(ContactListMsg aContactListMsg) {
        aContactListMsg.validate(new Validator(getHelper(aContactListMsg)));
        View view;
        if (aContactListMsg.getResult().isSuccess()) {
            view = createView(messages[8], aContactListMsg);
            if (!AddressBookHelper.enabled) {
                view.render(aContactListMsg.getRequest(), aContactListMsg.getResponse());
                aContactListMsg.setHandled();
                return;
            }
        }
        view = new RedirectView("");
        view.render(aContactListMsg.getRequest(), aContactListMsg.getResponse());
        aContactListMsg.setHandled();
    }

    public void handle(ManageContactsMsg aManageContactsMsg) {
        aManageContactsMsg.validate(new Validator(getHelper(aManageContactsMsg)));
        createManageFormView(aManageContactsMsg).render(aManageContactsMsg.getRequest(), aManageContactsMsg.getResponse());
        aManageContactsMsg.setHandled();
    }

    public void handle(AddContactMsg aAddContactMsg) {
        ResponseResult responseresult = aAddContactMsg.getResult();
        if (isSave(aAddContactMsg)) {
            AddressBookHelper addressbookhelper = getHelper(aAddContactMsg);
            aAddContactMsg.validate(new Validator(addressbookhelper));
            if (responseresult.isSuccess()) {
                Account account = getAccount(aAddContactMsg.getConnectionOwner());
                addContact(newContact(aAddContactMsg.getContactVO(), account), addressbookhelper, responseresult);
            }
        }
        View view;
        if (isCancel(aAddContactMsg) || isSave(aAddContactMsg) && responseresult.isSuccess()) {
            view = createManageContactsRedirectView();
            if (AddressBookHelper.enabled)
                view = createAddFormView(aAddContactMsg);
        } else
            view = createAddFormView(aAddContactMsg);
        view.render(aAddContactMsg.getRequest(), aAddContactMsg.getResponse());
        aAddContactMsg.setHandled();
    }

    public void handle(AddContactInlineMsg aAddContactMsg) {
        ResponseResult responseresult = aAddContactMsg.getResult();
        if (isSave(aAddContactMsg)) {
            AddressBookHelper addressbookhelper = getHelper(aAddContactMsg);
            aAddContactMsg.validate(new Validator(addressbookhelper));
            if (responseresult.isSuccess()) {
                Account account = getAccount(aAddContactMsg.getConnectionOwner());
                addContact(newContact(aAddContactMsg.getContactVO(), account), addressbookhelper, responseresult);
            }
        }
        View view;
        if (isSave(aAddContactMsg) && responseresult.isSuccess()) {
            view = createAddInlineSuccessView(aAddContactMsg);
            if (AddressBookHelper.enabled)
                view = createAddInlineFormView(aAddContactMsg);
        } else
            view = createAddInlineFormView(aAddContactMsg);
        view.render(aAddContactMsg.getRequest(), aAddContactMsg.getResponse());
        aAddContactMsg.setHandled();
    }

    public void handle(EditContactMsg aEditContactMsg) {
        boolean flag = AddressBookHelper.enabled;
        ResponseResult responseresult = aEditContactMsg.getResult();
        AddressBookHelper addressbookhelper = getHelper(aEditContactMsg);
        process: {
            if (isForm(aEditContactMsg)) {
                aEditContactMsg.validate(new Validator(addressbookhelper));
                addressbookhelper.setManagedObject(addressbookhelper.findContact(aEditContactMsg.getContactHash()));
                // a form request only loads the contact, no save follows
                if (!flag)
                    break process;
            }
            if (isSave(aEditContactMsg)) {
                aEditContactMsg.validate(new Validator(addressbookhelper));
                if (responseresult.isSuccess()) {
                    Account account = getAccount(aEditContactMsg.getConnectionOwner());
                    editContact(addressbookhelper.getManagedObject(), newContact(aEditContactMsg.getContactVO(), account), addressbookhelper, responseresult);
                }
            }
        }
        if (isCancel(aEditContactMsg) || isSave(aEditContactMsg) && responseresult.isSuccess())
            addressbookhelper.clearManagedObject();
        View view;
        if (isCancel(aEditContactMsg) || isSave(aEditContactMsg) && responseresult.isSuccess() || isForm(aEditContactMsg) && responseresult.isError()) {
            view = createManageContactsRedirectView();
            if (flag)
                view = createEditFormView(aEditContactMsg);
        } else
            view = createEditFormView(aEditContactMsg);
        view.render(aEditContactMsg.getRequest(), aEditContactMsg.getResponse());
        aEditContactMsg.setHandled();
    }

    public void handle(DeleteContactMsg aDeleteContactMsg) {
        boolean flag = AddressBookHelper.enabled;
        ResponseResult result = aDeleteContactMsg.getResult();
        AddressBookHelper helper = getHelper(aDeleteContactMsg);
        aDeleteContactMsg.validate(new Validator(helper));
        if (result.isSuccess()) {
            String contactHashes[] = aDeleteContactMsg.getContactHashes();
            int i = 0;
            for (int j = contactHashes.length; i < j; i++) {
                String s = contactHashes[i];
                if (flag) {
                    View view = createManageContactsRedirectView();
                    view.render(aDeleteContactMsg.getRequest(), aDeleteContactMsg.getResponse());
                    aDeleteContactMsg.setHandled();
                    return;
                }
                deleteContact(s, helper);
            }

        }
        View view1 = createManageContactsRedirectView();
        view1.render(aDeleteContactMsg.getRequest(), aDeleteContactMsg.getResponse());
        aDeleteContactMsg.setHandled();
    }

    private Contact newContact(ContactVO aContactVO, Account account) {
        Contact contact = new Contact(aContactVO.getName(), aContactVO.getEmailAddress());
        contact.setCompany(aContactVO.getCompany());
        DomainAdministration domainadministration = account.getAdministration();
        if (aContactVO.isPublic() && domainadministration != null && domainadministration.isAllowManagePublicContact()) {
            contact.setPublic();
            if (!AddressBookHelper.enabled)
                return contact;
        }
        contact.setOwner(account.getLogin());
        return contact;
    }

    private void addContact(Contact contact, AddressBookHelper addressbookhelper, ResponseResult responseresult) {
        try {
            addressbookhelper.storeContact(contact);
        } catch (com.elrorio.inet.mft.transport.web.accounts.addressbook.AddressBookHelper.DAOException daoexception) {
            logger.log(Level.WARNING, (new StringBuilder()).append(messages[17]).append(contact).toString(), daoexception);
            responseresult.setErrorKey(messages[15]);
        }
    }

    private void editContact(Contact contact, Contact contact1, AddressBookHelper addressbookhelper, ResponseResult responseresult) {
        try {
            addressbookhelper.deleteContact(contact);
            addressbookhelper.storeContact(contact1);
        } catch (com.elrorio.inet.mft.transport.web.accounts.addressbook.AddressBookHelper.DAOException daoexception) {
            logger.log(Level.WARNING, (new StringBuilder()).append(messages[16]).append(contact).toString(), daoexception);
            responseresult.setErrorKey(messages[15]);
        }
    }

    private void deleteContact(String s, AddressBookHelper addressbookhelper) {
        Contact contact = addressbookhelper.findContact(s);
        try {
            addressbookhelper.deleteContact(contact);
        } catch (com.elrorio.inet.mft.transport.web.accounts.addressbook.AddressBookHelper.DAOException daoexception) {
            logger.log(Level.WARNING, (new StringBuilder()).append(messages[6]).append(contact.getName()).toString(), daoexception);
        }
    }

    private View createManageContactsRedirectView() {
        return new RedirectView(messages[18]);
    }

    private View createManageFormView(ManageContactsMsg managecontactsmsg) {
        return createView(messages[13], managecontactsmsg);
    }

    private View createAddFormView(AddContactMsg addcontactmsg) {
        return createView(messages[9], addcontactmsg);
    }

    private View createAddInlineFormView(AddContactInlineMsg addcontactinlinemsg) {
        return createView(messages[19], addcontactinlinemsg);
    }

    private View createAddInlineSuccessView(AddContactInlineMsg addcontactinlinemsg) {
        return createView(messages[14], addcontactinlinemsg);
    }

    private View createEditFormView(EditContactMsg editcontactmsg) {
        return createView(messages[10], editcontactmsg);
    }

    private View createView(String s, BaseContactMsg basecontactmsg) {
        View view = new JstlView(s);
        view.addModel(createLoginInfoModel(basecontactmsg));
        view.addObject(basecontactmsg.getResult());
        view.addObject(messages[11], getHelper(basecontactmsg));
        view.addObject(messages[12], getAccount(basecontactmsg.getConnectionOwner()).getLogin());
        return view;
    }

    private AddressBookHelper getHelper(BaseContactMsg basecontactmsg) {
        AddressBookHelper addressbookhelper = new AddressBookHelper(basecontactmsg.getRequestContext());
        addressbookhelper.setAccount(getAccount(basecontactmsg.getConnectionOwner()));
        return addressbookhelper;
    }

    private boolean isSave(BaseContactMsg basecontactmsg) {
        return isFormSubmission(messages[20], basecontactmsg);
    }

    private boolean isCancel(BaseContactMsg basecontactmsg) {
        return isFormSubmission(messages[7], basecontactmsg);
    }

    private boolean isForm(EditContactMsg editcontactmsg) {
        return editcontactmsg.getRequestContext().isGetMethod() && editcontactmsg.getContactHash() != null;
    }

}
