package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

@ApiMarker
public class PFServiceDescriptor extends UserConfirmationServiceConfiguration {
    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;
    private static String[] checkFlags;
    private static final int[] MASKS = {85, 24, 114, 68, 79, 116, 46};
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        setCheckFlags(null);
        decodeInto(strings, 0, "", 46, 52);
        STRINGS = strings;
    }

    // Decodes length-prefixed, XOR-masked segments of the data into the table, returning the next free index.
    private static int decodeInto(String[] target, int index, String data, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ MASKS[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public PFServiceDescriptor(String licenseDirectory, String password, boolean internationalCallsAllowed) {
        setLicenseDirectory(licenseDirectory);
        setPassword(password);
        setInternationalCallsAllowed(internationalCallsAllowed);
    }

    public PFServiceDescriptor(PFServiceDescriptor model) {
        this(model.licenseDirectory, model.password, model.internationalCallsAllowed);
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

    public void setInternationalCallsAllowed(boolean allowed) {
        this.internationalCallsAllowed = allowed;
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
        if (!password.equals(that.password)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = licenseDirectory.hashCode();
        String[] currentFlags = getCheckFlags();
        result = 31 * result + password.hashCode();
        result = 31 * result + (internationalCallsAllowed ? 1 : 0);
        if (currentFlags != null) {
            int count = Parameters.getCheckCount();
            count++;
            Parameters.setCheckCount(count);
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]).append(licenseDirectory).append('\'');
        sb.append(STRINGS[0]).append(internationalCallsAllowed);
        sb.append('}');
        String result = sb.toString();
        if (Parameters.getCheckCount() == 0) {
            setCheckFlags(new String[2]);
        }
        return result;
    }

    public static void setCheckFlags(String[] flags) {
        PFServiceDescriptor.checkFlags = flags;
    }

    public static String[] getCheckFlags() {
        return checkFlags;
    }
}
