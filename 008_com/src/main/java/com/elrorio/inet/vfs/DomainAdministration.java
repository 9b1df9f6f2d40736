/*
 * Holds a domain's administrative settings as a mutable bean: optional Integer limits for owned
 * count, URL brandings and drop zones, a restrictDir string and a set of permission flags. Values
 * come in through the full constructor, the copy constructor or the setters, and go out through
 * the getters and toString. Only setMaxUrlBrandings and setMaxDropZones check their input,
 * requiring null or a positive number. Every other setter stores what it is given. The static
 * STRINGS table is built once at class load by toChars and decode; it supplies the labels for
 * toString and the two assertion messages.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class DomainAdministration {

    /**
     * Nullable, and no setter or constructor restricts it, so null, zero and negative numbers are
     * all stored as given.
     */
    private Integer maxOwnedCount;

    private boolean manageNonOwned;

    private boolean allowGroupAssignment;

    private boolean allowResourceMapping;

    /**
     * Stored as given, null included; nothing in this class resolves or checks it as a path.
     */
    private String restrictDir;

    private boolean shareQuotas;

    private boolean allowSetPhoneAuth;

    private boolean allowUrlBranding;

    /**
     * Null or positive when set through setMaxUrlBrandings, but the full and copy constructors
     * store any value.
     */
    private Integer maxUrlBrandings;

    private boolean allowDropZone;

    /**
     * Follows the same rule as maxUrlBrandings: the setter requires null or a positive count, and
     * the constructors do not check it.
     */
    private Integer maxDropZones;

    private boolean allowManagePublicContact;

    private boolean allowSystemPgpKeyAssignment;

    /**
     * Decoded once during class initialisation, and each of the 15 entries is used exactly once.
     * Thirteen are labels in toString; entries 13 and 14 are the messages for the drop zone and
     * URL branding checks.
     */
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public DomainAdministration(
        Integer maxOwnedCount, boolean manageNonOwned, boolean allowGroupAssignment, boolean allowResourceMapping,
        String restrictDir, boolean shareQuotas, boolean allowSetPhoneAuth, boolean allowUrlBranding,
        Integer maxUrlBrandings, boolean allowDropZone, Integer maxDropZones, boolean allowManagePublicContact,
        boolean allowSystemPgpKeyAssignment) {

        // Fields are assigned directly rather than through the setters, so the null-or-positive
        // checks on maxUrlBrandings and maxDropZones are not applied here.
        this.maxOwnedCount = maxOwnedCount;
        this.manageNonOwned = manageNonOwned;
        this.allowGroupAssignment = allowGroupAssignment;
        this.allowResourceMapping = allowResourceMapping;
        this.restrictDir = restrictDir;
        this.shareQuotas = shareQuotas;
        this.allowSetPhoneAuth = allowSetPhoneAuth;
        this.allowUrlBranding = allowUrlBranding;
        this.maxUrlBrandings = maxUrlBrandings;
        this.allowDropZone = allowDropZone;
        this.maxDropZones = maxDropZones;
        this.allowManagePublicContact = allowManagePublicContact;
        this.allowSystemPgpKeyAssignment = allowSystemPgpKeyAssignment;
    }

    /**
     * Leaves the three Integer limits and restrictDir null and every flag false.
     */
    public DomainAdministration() {
    }

    public DomainAdministration(DomainAdministration administration) {

        // Reads the source's private fields and delegates to the full constructor. The Integer and
        // String values are immutable, so changing the copy through its setters never affects the
        // source. A null argument fails with a NullPointerException on the first field access.
        this(
            administration.maxOwnedCount,
            administration.manageNonOwned,
            administration.allowGroupAssignment,
            administration.allowResourceMapping,
            administration.restrictDir,
            administration.shareQuotas,
            administration.allowSetPhoneAuth,
            administration.allowUrlBranding,
            administration.maxUrlBrandings,
            administration.allowDropZone,
            administration.maxDropZones,
            administration.allowManagePublicContact,
            administration.allowSystemPgpKeyAssignment
        );
    }

    public Integer getMaxOwnedCount() {
        return maxOwnedCount;
    }

    public void setMaxOwnedCount(Integer maxOwnedCount) {
        this.maxOwnedCount = maxOwnedCount;
    }

    public boolean isManageNonOwned() {
        return manageNonOwned;
    }

    public void setManageNonOwned(boolean manageNonOwned) {
        this.manageNonOwned = manageNonOwned;
    }

    public boolean isAllowGroupAssignment() {
        return allowGroupAssignment;
    }

    public void setAllowGroupAssignment(boolean allowGroupAssignment) {
        this.allowGroupAssignment = allowGroupAssignment;
    }

    public boolean isAllowResourceMapping() {
        return allowResourceMapping;
    }

    public void setAllowResourceMapping(boolean allowResourceMapping) {
        this.allowResourceMapping = allowResourceMapping;
    }

    public String getRestrictDir() {
        return restrictDir;
    }

    public void setRestrictDir(String restrictDir) {
        this.restrictDir = restrictDir;
    }

    public boolean isShareQuotas() {
        return shareQuotas;
    }

    public void setShareQuotas(boolean shareQuotas) {
        this.shareQuotas = shareQuotas;
    }

    public boolean isAllowSetPhoneAuth() {
        return allowSetPhoneAuth;
    }

    public void setAllowSetPhoneAuth(boolean allowSetPhoneAuth) {
        this.allowSetPhoneAuth = allowSetPhoneAuth;
    }

    public boolean isAllowUrlBranding() {
        return allowUrlBranding;
    }

    public void setAllowUrlBranding(boolean allowUrlBranding) {
        this.allowUrlBranding = allowUrlBranding;
    }

    public Integer getMaxUrlBrandings() {
        return maxUrlBrandings;
    }

    public void setMaxUrlBrandings(Integer maxUrlBrandings) {
        // Accepts null or any value above zero: 3 passes, while 0 and -1 fail the assertion, which
        // uses STRINGS[14] as its message.
        Assert.isTrue(maxUrlBrandings == null || maxUrlBrandings > 0, STRINGS[14]);
        this.maxUrlBrandings = maxUrlBrandings;
    }

    public boolean isAllowDropZone() {
        return allowDropZone;
    }

    public void setAllowDropZone(boolean allowDropZone) {
        this.allowDropZone = allowDropZone;
    }

    public Integer getMaxDropZones() {
        return maxDropZones;
    }

    public void setMaxDropZones(Integer maxDropZones) {
        // As in setMaxUrlBrandings, null or a count above zero passes; 0 or a negative count fails
        // the assertion, which uses STRINGS[13] as its message.
        Assert.isTrue(maxDropZones == null || maxDropZones > 0, STRINGS[13]);
        this.maxDropZones = maxDropZones;
    }

    public boolean isAllowManagePublicContact() {
        return allowManagePublicContact;
    }

    public void setAllowManagePublicContact(boolean allowManagePublicContact) {
        this.allowManagePublicContact = allowManagePublicContact;
    }

    public boolean isAllowSystemPgpKeyAssignment() {
        return allowSystemPgpKeyAssignment;
    }

    public void setAllowSystemPgpKeyAssignment(boolean allowSystemPgpKeyAssignment) {
        this.allowSystemPgpKeyAssignment = allowSystemPgpKeyAssignment;
    }

    @Override
    public String toString() {

        // Labels are taken from STRINGS in a fixed, non-sequential index order, each followed by
        // its field. Null limits and a null restrictDir appear as the text null through string
        // concatenation, and restrictDir is followed by a single quote.
        return STRINGS[8] + maxOwnedCount +
            STRINGS[9] + manageNonOwned +
            STRINGS[2] + allowGroupAssignment +
            STRINGS[7] + allowResourceMapping +
            STRINGS[5] + restrictDir + '\'' +
            STRINGS[0] + shareQuotas +
            STRINGS[11] + allowSetPhoneAuth +
            STRINGS[1] + allowUrlBranding +
            STRINGS[3] + maxUrlBrandings +
            STRINGS[6] + allowDropZone +
            STRINGS[4] + maxDropZones +
            STRINGS[12] + allowManagePublicContact +
            STRINGS[10] + allowSystemPgpKeyAssignment;
    }

    /**
     * Returns the literal's characters as a new array for decode to rewrite; a one-character
     * literal first has that character XORed with an extra key.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The array passed in has been overwritten in place; interning makes equal decoded strings
        // share one instance.
        return new String(chars).intern();
    }
}
