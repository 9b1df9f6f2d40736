/*
 * Decides whether the bundled license is usable: it takes the key and data strings from
 * LicenseData, RSA-decrypts the data with RsaCipher, and compares the decrypted fields with the
 * stored licensee and product. Failure messages accumulate in a report buffer that getReport
 * returns; the buffer is never cleared, so repeated checks on one instance append to the same
 * text.
 */
package com.elrorio.license;

import com.elrorio.license.crypto.RsaCipher;
import com.elrorio.license.crypto.RsaKey;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseValidator {
    public static final int RADIX = 16;
    public static final int BLOCK_BITS = 256;

    private StringBuffer report = new StringBuffer();
    private static String[] MESSAGES;

    static {
        MESSAGES = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // Restores a string stored in masked form
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public boolean checkLicense() {
        // A non-zero shared state skips every check but still makes the final result false, and no
        // report text is written.
        int state = LicenseData.state;
        boolean valid = true;
        boolean expired = false;
        Date expirationDate = null;

        LicenseData licenseData = new LicenseData();
        RsaKey rsaPublicKey = null;
        RsaCipher rsaCipher = null;
        String key = null;
        try {
            // RSA key for decrypting the license data
            rsaPublicKey = new RsaKey(licenseData.getKey());
            rsaCipher = new RsaCipher();
            rsaCipher.setRadix(RADIX);
            key = rsaCipher.decrypt(licenseData.getData(), rsaPublicKey);
            StringTokenizer st = new StringTokenizer(key, "");
            int numTokens = st.countTokens();
            if (state == 0) {
                // Expected token order is licensee, product, a third field, release time and
                // expiration time in epoch milliseconds; if the count check fails, && stops before
                // any token is consumed.
                if (numTokens == 5 && st.nextToken().equals(licenseData.getLicensee())
                        && st.nextToken().equals(licenseData.getProduct())) {
                    String ip = st.nextToken();
                    try {
                        Date releaseDate = new Date(Long.parseLong(st.nextToken()));
                        expirationDate = new Date(Long.parseLong(st.nextToken()));
                        Date now = new Date();
                        // A license whose expiration precedes its release is invalid, e.g. release
                        // 2000 ms with expiration 1000 ms.
                        if (expirationDate.before(releaseDate)) {
                            valid = false;
                        }
                        if (ip.equals("") && now.after(expirationDate)) {
                            expired = true;
                        }
                    }
                    catch (NumberFormatException e) {
                        valid = false;
                    }
                }
                else
                    valid = false;
            }
        }
        catch (Exception e) {
            // Any failure while parsing the key or decrypting, such as a malformed number, prints
            // a trace to standard output and marks the license invalid.
            e.printStackTrace(System.out);
            valid = false;
        }

        // Expiry is tested before invalidity, so an expired license gets only the expiry message,
        // assembled from message pieces around the licensee and the expiration date.
        if (state == 0 && expired) {
            String licensee = licenseData.getLicensee();
            if (state == 0 && licensee == null)
                licensee = "";
            report.append(MESSAGES[1] + licenseData.getLicensee() + MESSAGES[2]);
            report.append(expirationDate.toString());
            report.append(MESSAGES[3]);
            return false;
        }

        if (state == 0 && !valid) {
            report.append(MESSAGES[0]);
            return false;
        }

        // Reached only when nothing failed or state is non-zero; true needs both a valid result
        // and state zero.
        return valid && state == 0;
    }

    public String getReport() {
        return report.toString();
    }
}
