package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.ComponentAnnotation;

import java.util.Arrays;

@ComponentAnnotation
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

  private boolean userPasswordChangingAllowed;

  private String[] allowedTemplates;

  private static final String[] strings;

  // decodes the messages and toString() labels
  static {
    String[] decoded = new String[17];
    int count = 0;
    count = decodeAll("", 30, 122, decoded, count);
    decodeAll("", 15, 56, decoded, count);
    strings = decoded;
  }

  // each chunk is followed by the length of the next one
  private static int decodeAll(String packed, int firstLength, int seed, String[] target, int index) {
    int length = packed.length();
    int chunkLength = firstLength;
    int position = -1;
    while (true) {
      position++;
      target[index++] = decode(packed.substring(position, position + chunkLength), seed);
      if ((position += chunkLength) >= length) {
        return index;
      }
      chunkLength = packed.charAt(position);
    }
  }

  private static String decode(String chunk, int seed) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 12;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 114;
          break;
        case 4:
          key = 83;
          break;
        case 5:
          key = 28;
          break;
        default:
          key = 27;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  public DomainAdministration(Integer maxOwnedCount, boolean manageNonOwned, boolean allowGroupAssignment, boolean allowResourceMapping, String restrictDir, boolean shareQuotas, boolean allowSetPhoneAuth, boolean allowUrlBranding, Integer maxUrlBrandings, boolean allowDropZone, Integer maxDropZones, boolean allowManagePublicContact, boolean allowSystemPgpKeyAssignment, boolean userPasswordChangingAllowed, String[] allowedTemplates) {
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
    this.userPasswordChangingAllowed = userPasswordChangingAllowed;
    this.allowedTemplates = allowedTemplates;
  }

  public DomainAdministration(DomainAdministration admin) {
    this(admin.maxOwnedCount, admin.manageNonOwned, admin.allowGroupAssignment, admin.allowResourceMapping,
         admin.restrictDir, admin.shareQuotas, admin.allowSetPhoneAuth, admin.allowUrlBranding, admin.maxUrlBrandings,
         admin.allowDropZone, admin.maxDropZones, admin.allowManagePublicContact, admin.allowSystemPgpKeyAssignment,
         admin.userPasswordChangingAllowed, admin.allowedTemplates);
  }

  public DomainAdministration() {
  }

  public Integer getMaxOwnedCount() {
    return maxOwnedCount;
  }

  public void setMaxOwnedCount(Integer ownedCount) {
    maxOwnedCount = ownedCount;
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
    Assert.isTrue(maxUrlBrandings == null || maxUrlBrandings > 0, strings[2]);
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
    Assert.isTrue(maxDropZones == null || maxDropZones > 0, strings[5]);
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

  public boolean isUserPasswordChangingAllowed() {
    return userPasswordChangingAllowed;
  }

  public void setUserPasswordChangingAllowed(boolean userPasswordChangingAllowed) {
    this.userPasswordChangingAllowed = userPasswordChangingAllowed;
  }

  public String[] getAllowedTemplates() {
    return allowedTemplates;
  }

  public void setAllowedTemplates(String[] allowedTemplates) {
    this.allowedTemplates = allowedTemplates;
  }

  @Override
  public String toString() {
    return strings[7] + maxOwnedCount + strings[1] + manageNonOwned + strings[16] + allowGroupAssignment + strings[14] + allowResourceMapping + strings[15] + restrictDir + '\'' + strings[8] + shareQuotas + strings[13] + allowSetPhoneAuth + strings[6] + allowUrlBranding + strings[3] + maxUrlBrandings + strings[12] + allowDropZone + strings[11] + maxDropZones + strings[10] + allowManagePublicContact + strings[9] + allowSystemPgpKeyAssignment + strings[0] + userPasswordChangingAllowed + strings[4] + Arrays.toString(allowedTemplates) + '}';
  }

}
