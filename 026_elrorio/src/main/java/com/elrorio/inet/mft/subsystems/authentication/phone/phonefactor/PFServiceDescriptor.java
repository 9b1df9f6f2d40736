package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

@ComponentAnnotation
public class PFServiceDescriptor extends UserConfirmationServiceConfiguration {

    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;
    private static boolean flag;
    private static final String[] STRINGS;

    // Decodes the packed text constants used by toString.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setFlag(true);
        char chunkLength = '&';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 58;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (55 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public PFServiceDescriptor(String licenseDirectory,
                               String password,
                               boolean internationalCallsAllowed) {
        setLicenseDirectory(licenseDirectory);
        setPassword(password);
        setInternationalCallsAllowed(internationalCallsAllowed);
    }

    public PFServiceDescriptor(PFServiceDescriptor descriptor) {
        this(descriptor.licenseDirectory,
                descriptor.password,
                descriptor.internationalCallsAllowed);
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

        return internationalCallsAllowed == that.internationalCallsAllowed &&
                licenseDirectory.equals(that.licenseDirectory) &&
                password.equals(that.password);
    }

    @Override
    public int hashCode() {
        int result = licenseDirectory.hashCode();
        boolean flagSet = getFlag();
        result = 31 * result + password.hashCode();
        result = 31 * result + (internationalCallsAllowed ? 1 : 0);
        if (!flagSet) {
            Parameters.setFlags(new String[1]);
        }
        return result;
    }

    @Override
    public String toString() {
        boolean flagClear = isFlagClear();
        String result = STRINGS[0] + licenseDirectory + '\'' +
                STRINGS[1] + internationalCallsAllowed +
                '}';
        if (Parameters.getFlags() == null) {
            setFlag(!flagClear);
        }
        return result;
    }

    public static void setFlag(boolean value) {
        PFServiceDescriptor.flag = value;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        return !getFlag();
    }
}
