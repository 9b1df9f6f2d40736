package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class PFServiceDescriptor extends UserConfirmationServiceConfiguration {

    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;
    private static final String[] STRINGS;

    // Decodes the masked string table used by toString().
    static {
        String[] strings = new String[2];
        decodeStrings("", '.', 67, strings, 0);
        STRINGS = strings;
    }

    public PFServiceDescriptor(String licenseDirectory, String password,
            boolean internationalCallsAllowed) {
        super();
        setLicenseDirectory(licenseDirectory);
        setPassword(password);
        setInternationalCallsAllowed(internationalCallsAllowed);
    }

    public PFServiceDescriptor(PFServiceDescriptor descriptor) {
        this(descriptor.licenseDirectory, descriptor.password,
                descriptor.internationalCallsAllowed);
    }

    public PFServiceDescriptor() {
        super();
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
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            PFServiceDescriptor descriptor = (PFServiceDescriptor) o;
            return internationalCallsAllowed == descriptor.internationalCallsAllowed
                    && licenseDirectory.equals(descriptor.licenseDirectory) && password.equals(descriptor.password);
        }
        return false;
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
        StringBuilder builder = new StringBuilder();
        String[] strings = STRINGS;
        return builder.append(strings[1]).append(licenseDirectory).append('\'').append(strings[0])
                .append(internationalCallsAllowed).append('}').toString();
    }

    // Each chunk is prefixed by its length; characters are XOR-masked by position.
    private static int decodeStrings(String encoded, char firstLength, int key, String[] target, int count) {
        int length = encoded.length();
        char chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = encoded.charAt(offset);
        }
    }
}
