package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public class PFServiceDescriptor implements ServiceDescriptor {

    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;
    public static boolean enabled;

    private static final String[] strings = new String[]{toString(toChars("")), toString(toChars("")), toString(toChars(""))};

    public PFServiceDescriptor(String licenseDirectory, String password, boolean internationalCallsAllowed) {
        setLicenseDirectory(licenseDirectory);
        setPassword(password);
        setInternationalCallsAllowed(internationalCallsAllowed);
    }

    public PFServiceDescriptor() {
    }

    public String getLicenseDirectory() {
        return licenseDirectory;
    }

    public void setLicenseDirectory(String licenseDirectory) {
        this.licenseDirectory = licenseDirectory;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isInternationalCallsAllowed() {
        return internationalCallsAllowed;
    }

    public void setInternationalCallsAllowed(boolean internationalCallsAllowed) {
        this.internationalCallsAllowed = internationalCallsAllowed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PFServiceDescriptor that = (PFServiceDescriptor) o;

        return internationalCallsAllowed == that.internationalCallsAllowed && licenseDirectory.equals(that.licenseDirectory) && password.equals(that.password);
    }

    @Override
    public int hashCode() {
        int result = licenseDirectory.hashCode();
        result = 31 * result + password.hashCode();
        result = 31 * result + (internationalCallsAllowed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return strings[1] + licenseDirectory + '\'' + strings[0] + strings[2] + internationalCallsAllowed + '}';
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    // XOR-decodes a masked string constant
    private static String toString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 0x21; break;
                case 1 : c ^= 0x2d; break;
                case 2 : c ^= 0x45; break;
                case 3 : c ^= 0x21; break;
                default: c ^= 0x7f; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
