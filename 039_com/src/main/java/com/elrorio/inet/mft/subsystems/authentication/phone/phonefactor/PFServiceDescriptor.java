package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.BeanMarker;

@BeanMarker
public class PFServiceDescriptor extends UserConfirmationServiceConfiguration {

    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;
    private static final String[] STRINGS = new String[2];

    static {
        decodeStrings("", 38, 120, STRINGS, 0);
    }

    public PFServiceDescriptor(String licenseDirectory, String password, boolean internationalCallsAllowed) {
        setLicenseDirectory(licenseDirectory);
        setPassword(password);
        setInternationalCallsAllowed(internationalCallsAllowed);
    }

    public PFServiceDescriptor(PFServiceDescriptor descriptor) {
        this(descriptor.licenseDirectory, descriptor.password, descriptor.internationalCallsAllowed);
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
    public Configuration copy() {
        return new PFServiceDescriptor(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PFServiceDescriptor that = (PFServiceDescriptor) o;

        if (internationalCallsAllowed != that.internationalCallsAllowed) return false;
        if (!licenseDirectory.equals(that.licenseDirectory)) return false;
        return password.equals(that.password);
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
        return STRINGS[0] + licenseDirectory + '\'' +
                STRINGS[1] + internationalCallsAllowed +
                '}';
    }

    // Decodes length-prefixed, position-masked chunks of data into target, starting at index.
    private static int decodeStrings(String data, int firstLength, int seed, String[] target, int index) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 55;
            case 1:
                return 114;
            case 2:
                return 87;
            case 3:
                return 127;
            case 4:
                return 107;
            case 5:
                return 57;
            default:
                return 120;
        }
    }
}
