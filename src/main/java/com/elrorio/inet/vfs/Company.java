package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

/**
 * Represents a company.
 * 
 */

@SuppressObfuscation
public class Company {

    private String name;

    //<editor-fold desc="Static Initializers">

    private static final String prefix;

    static {
        prefix = decode(prepare(""));
    }

    //</editor-fold>

    public Company(String name) {
        setName(name);
    }

    public Company() {}

    public Company(Company company) {
        this(company.name);
    }

    /**
     * Get the name value for this instance.
     * 
     * @return Company name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the specified value in the field {@link #name}.
     * 
     * @param name
     */
    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(prefix)
                .append(name)
                .append('\'')
                .append('}')
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Company)) return false;
        Company company = (Company) o;
        return name != null ? name.equals(company.name) : company.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    //<editor-fold desc="Obfuscation Helpers">

    private static char[] prepare(String message) {
        char[] buffer = message.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 118;
        }
        return buffer;
    }

    private static String decode(char[] chars) {
        char[] buffer = chars;
        int     i = 0;
        int     j = buffer.length;
        while (j > i) {
            // the target index is taken before the key lookup increments i
            buffer[i] ^= new int[]{16, 25, 5, 108, 118}[i++ % 5];
        }
        return new String(buffer).intern();
    }

    //</editor-fold>
}
