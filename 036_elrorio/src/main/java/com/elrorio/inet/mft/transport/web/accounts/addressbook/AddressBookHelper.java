package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.ContactDeleteRequest;
import com.elrorio.inet.mft.ContactStoreRequest;
import com.elrorio.inet.mft.ContactsRequest;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.Collections2;
import com.elrorio.util.Transforms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

@ApplicationMarker
public class AddressBookHelper {

    private static final String MANAGED_ITEM_KEY = decrypt("");
    
    private String contactHash;
    private Account account;
    private RequestContext context;

    public AddressBookHelper(RequestContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void setContactHash(String contactHash) {
        this.contactHash = contactHash;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Contact findContact(ContactVO contactVO) throws ContactNotFoundException {
        Contact contact = Collections2.find(getContacts(), new ContactVO.Matcher(contactVO), null);
        if (contact == null) throw new ContactNotFoundException();

        return contact;
    }

    public Contact findContact(String contactHash) {
        return Collections2.find(getContacts(), new ContactVO.Finder(contactHash), null);
    }

    public Collection<Contact> getContacts() {
        try {
            return context.postDomainRequest(new ContactsRequest()).getContacts();
        } catch (EventException e) {
            throw new DAOException(e);
        }
    }

    public void storeContact(Contact contact) {
        try {
            String domain = context.getPrincipal().domain;
            context.postApplicationRequest(new ContactStoreRequest(domain, contact));
        } catch (EventException e) {
            throw new DAOException(e);
        }
    }

    public void deleteContact(Contact contact) {
        try {
            String domain = context.getPrincipal().domain;
            context.postApplicationRequest(new ContactDeleteRequest(domain, contact));
        } catch (EventException e) {
            throw new DAOException(e);
        }
    }

    public ContactVO getContactVO() {
        Contact contact = null;
        if (contactHash != null) {
            contact = findContact(contactHash);
        }
        return contact != null ? ContactVO.valueOf(contact) : new ContactVO();
    }

    public Collection<ContactVO> getContactListVO() {
        if (account == null) return Collections.<ContactVO>emptyList();
        List<Contact> contacts = Collections2.filter(getContacts(), new IsAccessible(account));

        List<ContactVO> voList = new ArrayList<>(toValueObjects(contacts));
        Collections.sort(voList, new NameComparator());
        return voList;
    }

    public Collection<ContactVO> getManagedContactsVO() {
        if (account == null) return Collections.<ContactVO>emptyList();
        return toValueObjects(Collections2.filter(getContacts(), new IsManaged(account)));
    }

    public boolean isManaged(Contact contact) {
        return (account != null) && new IsManaged(account).evaluate(contact);
    }

    public boolean isAllowCreatePublic() {
        return account != null 
                && account.getAdministration() != null 
                && account.getAdministration().isAllowManagePublicContact();
    }

    public SortedSet<String> getOwnerNames() throws Exception {
        boolean enabled = AddressBookHelper.enabled;
        Account[] accounts = context.getDomainContext().postRequest(new AccountsRequest()).accounts;
        SortedSet<String> products = new TreeSet<>();
        for (Account ownerAccount : accounts) {
            if (enabled) {
                return products;
            }
            products.add(ownerAccount.getLogin());
        }
        return products;
    }

    public Contact getManagedObject() {
        return (Contact) context.getHttpSessionAttribute(MANAGED_ITEM_KEY);
    }

    public void setManagedObject(Contact object) {
        context.setHttpSessionAttribute(MANAGED_ITEM_KEY, object);
    }

    public void clearManagedObject() {
        context.removeHttpSessionAttribute(MANAGED_ITEM_KEY);
    }

    private Collection<ContactVO> toValueObjects(Collection<Contact> contacts) {
        return Collections2.toList(Transforms.transform(contacts, new VOConverter()));
    }

    private static class IsPublic extends UnaryPredicate<Contact> {
        @Override
        public boolean evaluate(Contact contact) {
            return contact.isPublic();
        }
    }

    private static class IsOwner extends UnaryPredicate<Contact> {
        private final String owner;

        private IsOwner(Account account) {
            this.owner = account.getLogin();
        }

        @Override
        public boolean evaluate(Contact contact) {
            return owner.equals(contact.getOwner());
        }
    }

    private class IsManaged extends UnaryPredicate.Or<Contact> {
        private IsManaged(Account account) {
            super(new IsOwner(account),
                            account.getAdministration() != null
                            && account.getAdministration().isAllowManagePublicContact()
                            ? new IsPublic()
                            : new UnaryPredicate.False<Contact>());
        }
    }

    private class IsAccessible extends UnaryPredicate.Or<Contact> {
        private IsAccessible(Account account) {
            super(new IsOwner(account), new IsPublic());
        }
    }

    private static class VOConverter extends UnaryFunction<Contact, ContactVO> {
        @Override
        public ContactVO evaluate(Contact item) {
            return ContactVO.valueOf(item);
        }
    }

    private static class NameComparator implements Comparator<ContactVO> {

        @Override
        public int compare(ContactVO o1, ContactVO o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    public static class DAOException extends RuntimeException {
        public DAOException(Throwable cause) {
            super(cause);
        }
    }

    public static class ContactNotFoundException extends Exception {
    }
    
    public static boolean enabled;
}
