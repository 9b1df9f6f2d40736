package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class Contact {

    private String name;

    private String email;

    private String company;

    private String owner;

    public Contact(String name, String email) {
        setName(name);
        setEmail(email);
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
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Contact contact = (Contact) o;

        return name.equals(contact.name) &&
                email.equals(contact.email) &&
                (owner != null ? owner.equals(contact.owner) : contact.owner == null);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (email.hashCode());
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        return result;
    }
}
