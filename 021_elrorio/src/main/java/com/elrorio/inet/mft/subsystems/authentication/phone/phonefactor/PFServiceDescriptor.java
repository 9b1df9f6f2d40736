package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;

public class PFServiceDescriptor implements ServiceDescriptor {

    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;
    public static int counter;
    private static final String[] STRINGS = {decode(toChars("")),
        decode(toChars("")), decode(toChars(""))};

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
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PFServiceDescriptor that = (PFServiceDescriptor) o;

        return
            internationalCallsAllowed == that.internationalCallsAllowed &&
                licenseDirectory.equals(that.licenseDirectory) &&
                password.equals(that.password);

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
        int counter = PFServiceDescriptor.counter;
        String text = STRINGS[0] + licenseDirectory + '\'' +
            STRINGS[2] + password + '\'' +
            STRINGS[1] + internationalCallsAllowed +
            '}';
        if (counter != 0) {
            AbstractEvent.counter++;
        }
        return text;
    }

    // Helpers for decoding the encoded string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
