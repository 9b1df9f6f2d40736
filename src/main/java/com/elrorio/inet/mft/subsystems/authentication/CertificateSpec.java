package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Parameters;

public class CertificateSpec {

    private String alias;
    private String algorithm;
    private int keySize;
    private long validityDays;

    private String commonName;
    private String organizationalUnit;
    private String organization;
    private String locality;
    private String state;
    private String country;
    private String email;

    private static boolean flag;
    private static final String[] strings;

    static {
        setFlag(true);
        String[] decoded = new String[11];
        int count = decode("", '\u0014', 107, decoded, 0);
        decode("", '\u000b', 52, decoded, count);
        strings = decoded;
    }

    // Decodes a sequence of length-prefixed, XOR-masked strings into target, starting at count.
    private static int decode(String encoded, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 85;
            case 1:
                return 119;
            case 2:
                return 14;
            case 3:
                return 22;
            case 4:
                return 66;
            case 5:
                return 52;
            default:
                return 59;
        }
    }

    public static CertificateSpec createDefault() {
        CertificateSpec spec = new CertificateSpec();
        spec.setCommonName("");
        spec.setOrganization("");
        spec.setOrganizationalUnit("");
        spec.setLocality("");
        spec.setState("");
        spec.setCountry("");
        spec.setValidityDays(365);
        return spec;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        Parameters.assertNotNull(alias);
        this.alias = alias;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        Parameters.assertNotNull(algorithm);
        this.algorithm = algorithm;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public long getValidityDays() {
        return validityDays;
    }

    public void setValidityDays(long validityDays) {
        this.validityDays = validityDays;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        Parameters.assertNotNull(commonName);
        this.commonName = commonName;
    }

    public String getOrganizationalUnit() {
        return organizationalUnit;
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        Parameters.assertNotNull(organizationalUnit);
        this.organizationalUnit = organizationalUnit;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        Parameters.assertNotNull(organization);
        this.organization = organization;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        Parameters.assertNotNull(locality);
        this.locality = locality;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        Parameters.assertNotNull(state);
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        Parameters.assertNotNull(country);
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        Parameters.assertNotNull(email);
        this.email = email;
    }

    @Override
    public String toString() {
        boolean flagUnset = isFlagUnset();
        String text = new StringBuilder()
                .append(strings[7])
                .append(alias)
                .append('\'')
                .append(strings[2])
                .append(algorithm)
                .append('\'')
                .append(strings[5])
                .append(keySize)
                .append(strings[8])
                .append(validityDays)
                .append(strings[10])
                .append(commonName)
                .append('\'')
                .append(strings[0])
                .append(organizationalUnit)
                .append('\'')
                .append(strings[1])
                .append(organization)
                .append('\'')
                .append(strings[3])
                .append(locality)
                .append('\'')
                .append(strings[4])
                .append(state)
                .append('\'')
                .append(strings[9])
                .append(country)
                .append('\'')
                .append(strings[6])
                .append(email)
                .append('\'')
                .append('}')
                .toString();
        if (Parameters.getState() != null) {
            setFlag(!flagUnset);
        }
        return text;
    }

    public static void setFlag(boolean flag) {
        CertificateSpec.flag = flag;
    }

    public static boolean isFlagSet() {
        return flag;
    }

    public static boolean isFlagUnset() {
        if (!isFlagSet()) {
            return true;
        }
        return false;
    }
}
