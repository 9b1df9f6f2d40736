package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.managedtransfer.AddressBookServiceDescriptor;
import com.elrorio.inet.managedtransfer.Contact;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.background.swing.BusyDialog;

public class AddressBookPresenter implements AddressBookListener, SubsystemListener3, EditContactDialogListener,
    ContactListener, AddContactTaskListener, ContactTaskListener, ContactAssignmentListener {

    private final String domainName;
    private final AddressBookView view;
    private final AddContactDialog addDialog;
    private final EditContactDialog editDialog;
    private final AddContactTask addTask;
    private final ContactSaveTask editTask;
    private final ContactDeletionTask deleteTask;
    private final ImportContactsTask importTask;
    private Contact selectedContact;

//~--- Static fields --------------------------------------------------------

    private static final String managerKey = decodeStrings(xorChars(""));

//~--- Constructors ---------------------------------------------------------

    private AddressBookPresenter(DomainDescriptor descriptor,
        AddressBookView view,
        AddContactDialog addDialog,
        EditContactDialog editDialog,
        AddContactTask addTask,
        ContactSaveTask editTask,
        ContactDeletionTask deleteTask,
        ImportContactsTask importTask) {
        domainName = descriptor.getName();
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(addDialog);
        this.addDialog = addDialog;
        Assert.notNull(editDialog);
        this.editDialog = editDialog;
        Assert.notNull(addTask);
        this.addTask = addTask;
        Assert.notNull(editTask);
        this.editTask = editTask;
        Assert.notNull(deleteTask);
        this.deleteTask = deleteTask;
        Assert.notNull(importTask);
        this.importTask = importTask;
        this.view.setListener(this);
        loadContacts(descriptor);
    }

    public AddressBookPresenter(DomainDescriptor descriptor) {
        this(descriptor, new ContactListPanel(descriptor.getName()),
            new AddContactDialog(Registry.getFrame()),
            new EditContactDialog(Registry.getFrame()),
            new AddContactTask(new BusyDialog(Registry.getFrame()),
            new ManagerErrorDialog(Registry.getFrame())),
            new ContactSaveTask(new BusyDialog(Registry.getFrame()),
            new ManagerErrorDialog(Registry.getFrame())),
            new ContactDeletionTask(new BusyDialog(Registry.getFrame()),
            new ManagerErrorDialog(Registry.getFrame())),
            new ImportContactsTask(new BusyDialog(Registry.getFrame()),
            new ManagerErrorDialog(Registry.getFrame())));
    }

//~--- Methods --------------------------------------------------------------

    public void startAdd(ContactListPanel addressBookPanel) {

        try {
            checkLicense();
            fillForm(addDialog, null);
            addDialog.open(this);
        } catch(InternalException e) {
            ;
        }
    }

    public void startEdit(ContactListPanel addressBookPanel, Contact contact) {

        try {
            checkLicense();
            selectedContact = contact;
            fillForm(editDialog, contact);
            editDialog.open(this);
        } catch(InternalException e) {
            ;
        }
    }

    public void startDelete(ContactListPanel addressBookPanel, Contact... contacts) {
        deleteTask.deleteContacts(this, domainName, contacts);
    }

    public void startImport(ContactListPanel addressBookPanel) {
        importTask.importContacts(this, domainName);
    }

    public ContactListPanel getAddressBook() {
        return (ContactListPanel) view;
    }

    public void onSubsystemAdded(AddContactDialog dialog) {

        try {
            validateAdd(dialog);

            Contact contact = readContact(dialog);

            dialog.close();
            addTask.addContact(this, domainName, contact);
        } catch(InternalException e) {
            ;
        }
    }

    public void onSubsystemRemoved(AddContactDialog dialog) {
        dialog.close();
    }

    public void onEditSubmit(EditContactDialog dialog) {

        try {
            validateEdit(dialog);

            Contact oldContract = selectedContact;
            Contact newContact = readContact(dialog);

            dialog.close();
            editTask.saveContact(this, domainName, oldContract, newContact);
        } catch(InternalException e) {
            ;
        }
    }

    public void onEditCancel(EditContactDialog dialog) {
        dialog.close();
    }

    public void handleContact(AddContactTask task, Contact contact) {
        view.addContact(contact);
    }

    public void handleDropZone(AddContactTask task) {
        ;
    }

    public void onEditDone(ContactSaveTask task, Contact oldContact, Contact newContact) {
        view.removeContact(oldContact);
        view.addContact(newContact);
    }

    public void onEditCancelled(ContactSaveTask task) {
        ;
    }

    public void onDeleteDone(ContactDeletionTask task, Contact... deletedContacts) {
        for (Contact deletedContact : deletedContacts) {
            view.removeContact(deletedContact);
        }
    }

    public void onDeleteCancelled(ContactDeletionTask task) {
        ;
    }

    public void notifyContactsUpdated(ImportContactsTask task, Contact[] contacts) {
        view.setContacts(contacts);
    }

    public void notifyUpdated(ImportContactsTask task) {
        ;
    }

    private void loadContacts(DomainDescriptor descriptor) {

        AddressBookServiceDescriptor addressBookDescriptor =
            (AddressBookServiceDescriptor) descriptor.findServiceDescriptor(AddressBookServiceDescriptor.class);
        Contact[] contacts = (addressBookDescriptor != null)
            ? addressBookDescriptor.getContacts()
            : new Contact[]{};

        view.setContacts(contacts);
    }

    private String[] loadAccounts(String domainName) {

        try {
            Account[] accounts = ((Manager) Registry.get(managerKey)).getAccounts(domainName);

            String[] logins = new String[accounts.length];

            for (int i = 0; i < accounts.length; i++) {
                logins[i] = accounts[i].getLogin();
            }

            return logins;
        } catch(Manager.ManagerException e) {
            return new String[]{};
        }
    }

    private void fillForm(ChangeEvent2 form, Contact contact) {
        form.setLogins(loadAccounts(domainName));
        form.setName((contact != null)
               ? contact.getName()
               : "");
        form.setEmail((contact != null)
               ? contact.getEmail()
               : "");
        form.setCompany((contact != null)
               ? contact.getCompany()
               : "");
        form.setOwner((contact != null)
               ? contact.getOwner()
               : "");
    }

    private Contact readContact(ChangeEvent2 form) {
        Contact newContact = new Contact(form.getName(), form.getEmail());

        newContact.setCompany(form.getCompany());
        newContact.setOwner(form.getOwner());

        return newContact;
    }

    private void validateAdd(AddContactDialog dialog) throws InternalException {
        validateName(dialog.getName());
        validateEmails(dialog.getEmail());
        checkDuplicate(readContact(dialog));
    }

    private void validateEdit(EditContactDialog dialog) throws InternalException {
        validateName(dialog.getName());
        validateEmails(dialog.getEmail());

        Contact oldContact = selectedContact;
        Contact newContact = readContact(dialog);

        if (!newContact.equals(oldContact)) {
            checkDuplicate(newContact);
        }
    }

    private void checkLicense() throws InternalException {

        if (!Registry.getServerParameters().allowsDescriptor(AddressBookServiceDescriptor.class)) {
            view.showUnsupportedLicense(Registry.getServerParameters().getLicense().getType());

            throw new InternalException();
        }
    }

    private void validateName(String name) throws InternalException {

        if (!StringTools.isValidString(name)) {
            view.showInvalidName(name);

            throw new InternalException();
        }
    }

    private void validateEmails(String... emails) throws InternalException {

        if (emails.length == 0) {
            view.showInvalidEmail(null);

            throw new InternalException();
        }

        for (String email : emails) {

            if (!StringTools.isValidString(email) || !new EmailAddress(email).isValid()) {
                view.showInvalidEmail(email);

                throw new InternalException();
            }
        }
    }

    private void checkDuplicate(Contact newContact) throws InternalException {

        if (view.containsContact(newContact)) {
            view.showDuplicateContact(newContact.getName());

            throw new InternalException();
        }
    }

//~--- Methods --------------------------------------------------------------

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 79;
        }

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;

            switch (i % 5) {
            case 0:
                key = 114;
                break;
            case 1:
                key = 77;
                break;
            case 2:
                key = 44;
                break;
            case 3:
                key = 40;
                break;
            default:
                key = 79;
                break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

//~--- Inner Classes --------------------------------------------------------

    // Signals a check that failed after the view has already reported it.
    private class InternalException extends Exception {}
}
