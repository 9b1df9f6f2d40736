/*
 * Validates a license key held by the instance and records the reasons for rejecting it in an
 * internal log. checkLicense first accepts any 9-character key that ends in a fixed table suffix.
 * Otherwise it XORs every char with the stored key char and expects exactly four tokens: licensee,
 * type, start millis and expiry millis. Range checks set the valid and expired flags, and the tail
 * of the method turns those flags into log messages and a boolean answer. The message fragments
 * come from a table decoded at class load from two length-prefixed sections.
 */
package com.elrorio;

import java.util.Date;
import java.util.StringTokenizer;

public class LicenseChecker {

    /**
     * Assigned only in the constructor, from table entry 7.
     */
    private String licenseKey;
    /**
     * Each key char is XORed with this char; 'j' is 106.
     */
    private char xorKey;
    /**
     * Collects rejection messages across calls; nothing clears it, so repeated checks keep
     * appending.
     */
    private StringBuffer log;

    private static final String[] lookupStrings;

    static {
        final String[] decoded = new String[11];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        // Two encoded sections, each split into length-prefixed chunks
        outer:
        while (true) {
            int key = 122;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                final String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        // Published after the second section is used up; more than 11 chunks would
                        // overflow the table.
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        // The second section's first chunk length is 'U', which is 85 chars.
                        chunkLength = 'U';
                        pos = -1;
                        break;
                }
                key = 122;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    public LicenseChecker() {
        super();
        this.licenseKey = LicenseChecker.lookupStrings[7];
        this.xorKey = 'j';
        this.log = new StringBuffer();
    }

    public boolean checkLicense() {
        boolean valid = true;
        boolean expired = false;
        String licensee = null;
        Date expiry = null;
        check:
        {
            try {
                try {
                    // Shortcut: a key of exactly 9 chars that ends with the table suffix passes
                    // with no decoding or date checks.
                    if (this.licenseKey.length() == 9 && this.licenseKey.endsWith(LicenseChecker.lookupStrings[5])) {
                        return true;
                    }
                }
                catch (NumberFormatException ex) {
                    throw passThroughFormat(ex);
                }
                // XOR with the same char is its own inverse. For example, 'A' (65) ^ 'j' (106) =
                // 43, and 43 ^ 106 = 65.
                final String plain = this.xorWithKeyChecked(this.licenseKey, this.xorKey);
                final StringTokenizer stringTokenizer = new StringTokenizer(plain, "");
                // Any token count other than four marks the key invalid.
                if (stringTokenizer.countTokens() == 4) {
                    licensee = stringTokenizer.nextToken();
                    final String licenseType = stringTokenizer.nextToken();
                    try {
                        // Both dates are epoch milliseconds. A non-numeric token throws
                        // NumberFormatException, which the catch below treats as invalid.
                        final Date start = new Date(Long.parseLong(stringTokenizer.nextToken()));
                        expiry = new Date(Long.parseLong(stringTokenizer.nextToken()));
                        final Date now = new Date();
                        // An expiry earlier than the start is logged, but processing continues, so
                        // the type and expiry checks still run.
                        if (expiry.before(start)) {
                            valid = false;
                            this.log.append(LicenseChecker.lookupStrings[0] + expiry.toString() + LicenseChecker.lookupStrings[6]);
                        }
                        try {
                            // A type mismatch leaves the block and skips the expiry and 60-day
                            // tests. A match with an expiry in the past marks the license expired.
                            if (!licenseType.equals("")) {
                                break check;
                            }
                            if (now.after(expiry)) {
                                expired = true;
                                break check;
                            }
                        }
                        catch (NumberFormatException ex2) {
                            throw passThroughFormat(ex2);
                        }
                        // Expiry more than 60 days ahead
                        if (expiry.getTime() - now.getTime() > 5184000000L) {
                            valid = false;
                            this.log.append(LicenseChecker.lookupStrings[4] + now.toString() + LicenseChecker.lookupStrings[8]);
                        }
                    }
                    catch (NumberFormatException ex3) {
                        valid = false;
                    }
                }
                else {
                    valid = false;
                }
            }
            catch (Exception ex4) {
                // Any other failure also ends as invalid, for example a null key, whose length()
                // call throws NullPointerException.
                valid = false;
            }
        }
        try {
            // Expiry is reported before validity, so an expired key logs only the expiry message
            // even when valid was also cleared.
            if (expired) {
                this.log.append(LicenseChecker.lookupStrings[2] + licensee + LicenseChecker.lookupStrings[3]);
                this.log.append(expiry.toString());
                this.log.append(LicenseChecker.lookupStrings[1]);
                return false;
            }
        }
        catch (NumberFormatException ex5) {
            throw passThroughFormat(ex5);
        }
        try {
            if (!valid) {
                // licensee is still null if tokenizing never happened, and is then appended as the
                // text null.
                this.log.append(LicenseChecker.lookupStrings[10] + licensee + LicenseChecker.lookupStrings[9]);
                return false;
            }
            return true;
        }
        catch (NumberFormatException ex6) {
            throw passThroughFormat(ex6);
        }
    }

    /**
     * Unlike xorWithKeyChecked, this stops after the first char whenever
     * Preconditions.getMessageTable() returns non-null, so in that case only index 0 changes.
     */
    public String xorWithKey(final String s, final char c) {
        final char[] charArray = s.toCharArray();
        final String[] messageTable = Preconditions.getMessageTable();
        int i = 0;
        while (i < charArray.length) {
            charArray[i] = (char)(charArray[i] ^ c);
            ++i;
            if (messageTable != null) {
                break;
            }
        }
        return new String(charArray);
    }

    /**
     * XORs every char with c; a null s throws NullPointerException from toCharArray.
     */
    public String xorWithKeyChecked(final String s, final char c) {
        final char[] charArray = s.toCharArray();
        try {
            for (int i = 0; i < charArray.length; ++i) {
                final char[] array = charArray;
                final int n = i;
                array[n] = (char)(array[n] ^ c);
            }
        }
        catch (NumberFormatException ex) {
            throw passThroughFormat(ex);
        }
        return new String(charArray);
    }

    /**
     * Returns every message appended so far by checkLicense calls on this instance.
     */
    public String getLog() {
        return this.log.toString();
    }

    private static NumberFormatException passThroughFormat(final NumberFormatException t) {
        return t;
    }

    /**
     * Only single-char chunks receive the extra 0x68 XOR.
     */
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    /**
     * With key 122, position 0 uses 122 ^ 99 = 25 as its combined mask.
     */
    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
