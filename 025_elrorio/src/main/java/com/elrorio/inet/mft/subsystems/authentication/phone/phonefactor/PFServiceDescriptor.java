package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class PFServiceDescriptor extends UserConfirmationServiceConfiguration {

    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;

    public PFServiceDescriptor(String LicenseDirectory, String Password, boolean InternationalCallsAllowed) {
        this.setLicenseDirectory(LicenseDirectory);
        this.setPassword(Password);
        this.setInternationalCallsAllowed(InternationalCallsAllowed);
    }

    public PFServiceDescriptor(PFServiceDescriptor copy) {
        this(copy.licenseDirectory, copy.password, copy.internationalCallsAllowed);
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
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PFServiceDescriptor that = (PFServiceDescriptor) obj;

        if (internationalCallsAllowed != that.internationalCallsAllowed) return false;
        if (!licenseDirectory.equals(that.licenseDirectory)) return false;
        if (!password.equals(that.password)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = licenseDirectory.hashCode();
        String[] marker = getDecodedStrings();
        result = 31 * result + password.hashCode();
        result = 31 * result + (internationalCallsAllowed ? 1 : 0);
        if (marker == null) {
            Parameters.setFlags(new String[1]);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(labels[1]).append(licenseDirectory).append('\'')
                .append(labels[0]).append(internationalCallsAllowed)
                .append('}');
        String result = output.toString();
        if (Parameters.getFlags() != null) {
            setDecodedStrings(new String[2]);
        }
        return result;
    }

    public static void setDecodedStrings(String[] decodedStrings) {
        PFServiceDescriptor.decodedStrings = decodedStrings;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }

    private static String[] decodedStrings;

    private static final String[] labels;

    // Decodes the length-prefixed, XOR-masked label strings used by toString()
    static {
        String[] decoded = new String[2];
        int count = 0;
        String[] marker = new String[1];
        String encoded = "";
        int encodedLength = ""
                .length();
        char segmentLength = '.';
        setDecodedStrings(marker);
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 12;
                        break;
                    case 4:
                        key = 85;
                        break;
                    case 5:
                        key = 25;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (42 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            labels = decoded;
            break;
        }
    }
}
