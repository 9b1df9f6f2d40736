package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryPredicate;

@SuppressObfuscation
public class ContactVO {


    private String name;
    private String email;
    private String company;
    private String owner;
    private String hash;
    private boolean isPublic;
    private static final String[] fieldLabels = new String[] {
            textOf(charsOf("")),
            textOf(charsOf("")),
            textOf(charsOf("")),
            textOf(charsOf("")),
            textOf(charsOf("")),
            textOf(charsOf(""))
    };

    public static ContactVO valueOf(Contact aContact) {
        ContactVO vo = new ContactVO();
        vo.name = aContact.getName();
        vo.email = aContact.getEmail();
        vo.company = aContact.getCompany();
        vo.owner = aContact.getOwner();
        vo.isPublic = aContact.isPublic();
        vo.hash = generateHash(aContact);
        return vo;
    }

    private static String generateHash(Contact aContact) {
        return new MD5(aContact.getName() + aContact.getEmail() + aContact.getOwner()).getHash();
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
        int brkFlag = AddressBookHelper.breakFlag;
        final StringBuilder sb = new StringBuilder();
        sb.append(fieldLabels[1]);
        sb.append(fieldLabels[5]).append(name).append('\'');
        sb.append(fieldLabels[0]).append(email).append('\'');
        sb.append(fieldLabels[4]).append(company).append('\'');
        sb.append(fieldLabels[3]).append(owner).append('\'');
        sb.append(fieldLabels[2]).append(isPublic).append('\'');
        sb.append('}');
        String result = sb.toString();
        if (brkFlag != 0) {
            AbstractEvent.branchFlag = !AbstractEvent.branchFlag;
        }
        return result;
    }

    private static char[] charsOf(String s) {
        char[] ec = s.toCharArray();
        {
            if (ec.length < 2) {
                char first = ec[0];
                ec[0] = (char) (first ^ 49);
            }
        }
        return ec;
    }

    private static String textOf(final char[] ec) {
        {
            {
                int length = ec.length;
                int i = 0;
                while (length > i) {
                    {
                        {
                            char c = (ec[i]);
                            {
                                char key;
                                {
                                    {
                                        int position = i % 5;
                                        {
                                            switch (position) {
                                                case 0:
                                                    key = 80;
                                                    break;
                                                case 1:
                                                    key = 24;
                                                    break;
                                                case 2:
                                                    key = 117;
                                                    break;
                                                case 3:
                                                    key = 55;
                                                    break;
                                                default:
                                                    key = 49;
                                            }
                                        }
                                    }
                                    c = (char) (c ^ key);
                                }
                                {
                                    ec[i] = c;
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        }
        return new String(ec).intern();
    }

    public static final class Matcher extends UnaryPredicate<Contact> {

        private final ContactVO obj;

        public Matcher(ContactVO aObj) {
            Assert.notNull(aObj);
            this.obj = aObj;
        }

        @Override
        public boolean evaluate(Contact vo) {
            return this.obj.name.equals(vo.getName()) && this.obj.email.equals(vo.getEmail()) &&
                    (this.obj.owner != null ? this.obj.owner.equals(vo.getOwner()) : vo.getOwner() == null);
        }
    }

    public static final class Finder extends UnaryPredicate<Contact> {

        private final String hash;

        public Finder(String aHash) {
            Assert.isValidString(aHash);
            this.hash = aHash;
        }

        @Override
        public boolean evaluate(Contact c) {
            return hash.equals(generateHash(c));
        }
    }
}
