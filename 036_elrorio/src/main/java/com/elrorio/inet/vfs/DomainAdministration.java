package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

import java.util.Arrays;

/**
 * Holds domain administration data.
 */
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
    private boolean allowManagePublicContact;
    private boolean allowSystemPgpKeyAssignment;
    private String[] allowedTemplates;

    public DomainAdministration(Integer maxOwnedCount, boolean manageNonOwned, boolean allowGroupAssignment, boolean allowResourceMapping, String restrictDir, boolean shareQuotas, boolean allowSetPhoneAuth, boolean allowUrlBranding, Integer maxUrlBrandings, boolean allowDropZone, Integer maxDropZones, boolean allowManagePublicContact, boolean allowSystemPgpKeyAssignment, String[] allowedTemplates) {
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
        this.allowedTemplates = allowedTemplates;
    }

    public DomainAdministration() {
    }

    public DomainAdministration(DomainAdministration administration) {
        this (
            administration.maxOwnedCount, administration.manageNonOwned,
            administration.allowGroupAssignment, administration.allowResourceMapping,
            administration.restrictDir, administration.shareQuotas,
            administration.allowSetPhoneAuth, administration.allowUrlBranding,
            administration.maxUrlBrandings, administration.allowDropZone,
            administration.maxDropZones, administration.allowManagePublicContact,
            administration.allowSystemPgpKeyAssignment, administration.allowedTemplates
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
        Assert.isTrue(maxUrlBrandings == null || maxUrlBrandings > 0, fieldLabels[1]);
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
        Assert.isTrue(maxDropZones == null || maxDropZones > 0, fieldLabels[0]);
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

    public String[] getAllowedTemplates() {
        return allowedTemplates;
    }

    public void setAllowedTemplates(String[] allowedTemplates) {
        this.allowedTemplates = allowedTemplates;
    }


    public String toString() {
        return fieldLabels[7] + maxOwnedCount +
          fieldLabels[15] + manageNonOwned +
          fieldLabels[9] + allowGroupAssignment +
          fieldLabels[2] + allowResourceMapping +
          fieldLabels[3] + restrictDir + '\'' +
          fieldLabels[5] + shareQuotas +
          fieldLabels[6] + allowSetPhoneAuth +
          fieldLabels[11] + allowUrlBranding +
          fieldLabels[13] + maxUrlBrandings +
          fieldLabels[12] + allowDropZone +
          fieldLabels[4] + maxDropZones +
          fieldLabels[14] + allowManagePublicContact +
          fieldLabels[10] + allowSystemPgpKeyAssignment +
          fieldLabels[8] + Arrays.toString(allowedTemplates) +
          '}';
    }

    private static final String[] fieldLabels = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

    // reverses the XOR masking of the string constants; the first character is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
