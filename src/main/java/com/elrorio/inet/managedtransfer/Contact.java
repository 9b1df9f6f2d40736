package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class Contact {

    private String name;
    private String email;
    private String company;
    private String owner;

    public Contact(String name, String email, String company, String owner) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(email);
        this.email = email;
        this.company = company;
        this.owner = owner;
    }

    public Contact(String name, String email) {
        this(name, email, null, null);
    }

    public Contact() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        Assert.isValidString(email);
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
        return owner == null;
    }

    public void setPublic() {
        owner = null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Contact contact = (Contact) o;
        return name.equals(contact.name) &&
               email.equals(contact.email) &&
               (owner != null ? owner.equals(contact.owner) :
                contact.owner == null);
    }

    @Override
    public int hashCode() {
        return 31 * (name.hashCode() * 31 + email.hashCode()) + (owner != null ? owner.hashCode() : 0);
    }

    @Override
    public String toString() {
        return strings[2] + name + '\'' +
               strings[0] + email + '\'' +
               strings[3] + company + '\'' +
               strings[1] + owner + '\'' +
               '}';
    }

    private static final String[] strings = new String[]{decodeString(prepareChars("")), decodeString(prepareChars(
            "")), decodeString(prepareChars("")), decodeString(prepareChars(""))
    };

    // single-character strings get an extra XOR before decoding
    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'j';
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;
        int i = 0;
        for (; length > i; i++) {
            decoded[i] ^= (i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 'j' : '\u0013' : 'h' : '\u0010' : '\u000e';
        }
        return new String(decoded).intern();
    }
}
