package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class DomainAdministration {

    private Integer maxOwnedCount;
    private boolean manageNonOwned;
    private boolean allowGroupAssignment;
    private boolean allowResourceMapping;
    private String restrictDir;
    private boolean shareQuotas;
    private boolean allowSetPhoneAuth;
    private boolean allowUrlBranding;
    private Integer maxUrlBrandings;
    private boolean allowDropZone;
    private Integer maxDropZones;

    public DomainAdministration(Integer maxOwnedCount, boolean manageNonOwned, boolean allowGroupAssignment,
        boolean allowResourceMapping, String restrictDir, boolean shareQuotas, boolean allowSetPhoneAuth,
        boolean allowUrlBranding, Integer maxUrlBrandings, boolean allowDropZone, Integer maxDropZones)
    {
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
    }

    public DomainAdministration() {
    }

    public DomainAdministration(DomainAdministration admin) {
        this(admin.maxOwnedCount, admin.manageNonOwned, admin.allowGroupAssignment, admin.allowResourceMapping,
            admin.restrictDir, admin.shareQuotas, admin.allowSetPhoneAuth, admin.allowUrlBranding,
            admin.maxUrlBrandings, admin.allowDropZone, admin.maxDropZones);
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
        Assert.isTrue(maxUrlBrandings == null || maxUrlBrandings > 0, strings[11]);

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
        Assert.isTrue(maxDropZones == null || maxDropZones > 0, strings[12]);

        this.maxDropZones = maxDropZones;
    }

    @Override
    public String toString() {
        return strings[0] +
            maxOwnedCount + strings[2] +
            manageNonOwned + strings[10] +
            allowGroupAssignment + strings[9] +
            allowResourceMapping + strings[1] +
            restrictDir + '\'' + strings[4] +
            shareQuotas + strings[5] +
            allowSetPhoneAuth + strings[3] +
            allowUrlBranding + strings[7] +
            maxUrlBrandings + strings[6] +
            allowDropZone + strings[8] +
            maxDropZones +
            '}';
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
            chars[0] = (char)(chars[0] ^ 'J');
        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ '\u001A');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ '1');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ 't');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ '\u001D');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 'J');
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };

}
