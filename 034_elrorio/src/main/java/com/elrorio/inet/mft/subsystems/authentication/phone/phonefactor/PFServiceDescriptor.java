package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;

public class PFServiceDescriptor implements ServiceDescriptor {
    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;

    private static final String[] encodedStrings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public PFServiceDescriptor(String licenseDirectory, String password, boolean internationalCallsAllowed) {
        setLicenseDirectory(licenseDirectory);
        setPassword(password);
        setInternationalCallsAllowed(internationalCallsAllowed);
    }

    public PFServiceDescriptor() {}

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
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;

        PFServiceDescriptor that = (PFServiceDescriptor) object;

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
        boolean flag = toggleFlag;
        String stringBuilder = encodedStrings[0] + licenseDirectory + '\'' + encodedStrings[2] +
                password + '\'' + encodedStrings[1] +
                internationalCallsAllowed + '}';
        if (AbstractEvent.swapPending)
            toggleFlag = !flag;
        return stringBuilder;
    }

    public static boolean toggleFlag = false;

    // XOR decoding of the string table
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
