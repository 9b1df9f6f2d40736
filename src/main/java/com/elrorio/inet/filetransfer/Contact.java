package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Describes the contact information
 */
@SuppressObfuscation
public class Contact {

    private String name;
    private String email;
    private String company;
    private String owner;

    /**
     * Creates a contact object with the specified information
     *
     * @param name contact name
     * @param email contact email
     * @param company contact company
     * @param owner contact owner
     */
    public Contact(String name, String email, String company, String owner) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(email);
        this.email = email;
        this.company = company;
        this.owner = owner;
    }

    /**
     * Creates a contact object with the specified information
     *
     * @param name contact name
     * @param email contact email
     */
    public Contact(String name, String email) {
        this(name, email, null, null);
    }

    /**
     * Creates an empty contact object
     */
    public Contact() {}

    /**
     * @return contact name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets contact name
     *
     * @param name contact name
     */
    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    /**
     * @return contact email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets contact email
     *
     * @param email contact email
     */
    public void setEmail(String email) {
        Assert.isValidString(email);
        this.email = email;
    }

    /**
     * @return contact company
     */
    public String getCompany() {
        return company;
    }

    /**
     * Sets contact company
     *
     * @param company contact company
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * @return contact owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets contact owner
     *
     * @param owner contact owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * @return true if contact is public, false otherwise
     */
    public boolean isPublic() {
        return owner == null;
    }

    /**
     * Sets contact to be public (owner will be set 'null')
     */
    public void setPublic() {
        owner = null;
    }

    /**
     * Compares two contacts
     *
     * @param o contact to compare
     * @return true if the contacts are equals, false otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Contact contact = (Contact) o;
        return name.equals(contact.name) && email.equals(contact.email) && (owner != null ? owner.equals(contact.owner) : contact.owner == null);
    }

    /**
     * @return contact hashcode
     */
    @Override
    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 31 * result + email.hashCode();
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        return result;
    }

    /**
     * @return contact string representation
     */
    @Override
    public String toString() {
        return encodedStrings[3] + name + '\'' + encodedStrings[2] + email + '\'' + encodedStrings[1] + company + '\'' + encodedStrings[0] + owner + '\'' + '}';
    }

    private static final String[] encodedStrings = new String[]{
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7E;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int c;
            switch (i % 5) {
                case 0: c = 0x4f; break;
                case 1: c = 0x70; break;
                case 2: c = 0x9; break;
                case 3: c = 0x13; break;
                default: c = 0x7e; break;
            }
            chars[i] ^= c;
        }
        return new String(chars).intern();
    }
}
