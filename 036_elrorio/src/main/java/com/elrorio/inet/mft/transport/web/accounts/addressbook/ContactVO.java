package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Preconditions;
import com.elrorio.util.functor.UnaryPredicate;

@ApplicationMarker
public class ContactVO {
    public static ContactVO valueOf(Contact contact) {
        ContactVO contactVO = new ContactVO();
        contactVO.name = contact.getName();
        contactVO.email = contact.getEmail();
        contactVO.company = contact.getCompany();
        contactVO.owner = contact.getOwner();
        contactVO.isPublic = contact.isPublic();
        contactVO.hash = generateHash(contact);

        return contactVO;
    }

    private static String generateHash(Contact contact) {
        return new MD5(contact.getName() + contact.getEmail() + contact.getOwner()).getHash();
    }

    private String name;
    private String email;
    private String company;

    private String owner;
    private boolean isPublic;
    private String hash;

    private static final String[] fieldLabels = new String[] {
            decrypt(""),
            decrypt(""),
            decrypt(""),
            decrypt(""),
            decrypt(""),
            decrypt("")
    };

    // Decodes an XOR-obfuscated string literal.
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return email;
    }

    public void setEmailAddress(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getHash() {
        return hash;
    }

    @Override
    public String toString() {
		boolean enabled = AddressBookHelper.enabled;
		StringBuilder buffer = new StringBuilder();
		buffer.append(fieldLabels[0x5]);
		buffer.append(fieldLabels[0x3]).append(name).append('\'');
		buffer.append(fieldLabels[0x4]).append(email).append('\'');
		buffer.append(fieldLabels[0x0]).append(company).append('\'');
		buffer.append(fieldLabels[0x1]).append(owner).append('\'');
		buffer.append(fieldLabels[0x2]).append(isPublic).append('\'');
		buffer.append('}');
		String result = buffer.toString();
		if (enabled) {
			Preconditions.counter++;
		}
		return result;
	}

    public static final class Matcher extends UnaryPredicate<Contact> {
        private final ContactVO obj;

        public Matcher(ContactVO obj) {
            Assert.notNull(obj);
            this.obj = obj;
        }

        @Override
        public boolean evaluate(Contact item) {
            return ((item != null)
                && obj.name.equals(item.getName())
                && obj.email.equals(item.getEmail())
                && (obj.owner != null ? obj.owner.equals(item.getOwner()) : item.getOwner() == null));

        }
    }

    public static final class Finder extends UnaryPredicate<Contact> {
        private final String hash;

        public Finder(String hash) {
            Assert.isValidString(hash);
            this.hash = hash;
        }

        @Override
        public boolean evaluate(Contact item) {
            return hash.equals(ContactVO.generateHash(item));
        }
    }
}
