package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

@ApplicationMarker
public class Company {

    private String name;

    public Company(String name) {
        setName(name);
    }

    public Company() {
    }

    public Company(Company src) {
        this(src.name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);

        this.name = name;
    }

    @Override
    public String toString() {
        return toStringPrefix + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Company)) return false;

        Company company = (Company) obj;

        return name != null ? name.equals(company.name) : company.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    private static final String toStringPrefix;

    // Decodes the XOR-masked prefix string
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        toStringPrefix = new String(chars).intern();
    }
}
