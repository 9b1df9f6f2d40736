package com.elrorio.inet.vfs;

/**
 * Determines account administrative permissions (typically used in combination with
 * group that this account belongs to).
 *
  */
public class DomainAdministration {

  private Integer maxOwnedCount; // null - no own accounts can be manager spawned
  private boolean manageNonOwned;
  private boolean allowGroupAssignment;
  private boolean allowResourceMapping;
  private String restrictDir;
  private boolean shareQuotas;
  
  public DomainAdministration() {}
  
  public DomainAdministration(DomainAdministration copyFrom){
	  this.maxOwnedCount = copyFrom.maxOwnedCount;
	  this.manageNonOwned = copyFrom.manageNonOwned;
	  this.allowGroupAssignment = copyFrom.allowGroupAssignment;
	  this.allowResourceMapping = copyFrom.allowResourceMapping;
	  this.restrictDir = copyFrom.restrictDir;
	  this.shareQuotas = copyFrom.shareQuotas;
  }

  /**
   * @return Maximum number of owned accounts (typically accounts you spawned yourself), <code>null</code> if not allowed to spawn accounts.
   */
  public Integer getMaxOwnedCount() {
    return maxOwnedCount;
  }

  /**
   * @param maxOwnedCount Maximum number of owned accounts (typically accounts you spawned yourself), <code>null</code> if not allowed to spawn accounts.
   */
  public void setMaxOwnedCount(Integer maxOwnedCount) {
    this.maxOwnedCount = maxOwnedCount;
  }

  /**
   * @return <code>true</code> if this account allowed to manage non-owned accounts within domain.
   */
  public boolean isManageNonOwned() {
    return manageNonOwned;
  }

  /**
   * @param manageNonOwned 	<code>true</code> if this account allowed to manage non-owned accounts within domain.
   */
  public void setManageNonOwned(boolean manageNonOwned) {
    this.manageNonOwned = manageNonOwned;
  }

  /**
   * @return <code>true</code> if this account allowed to assign group properties.
   */
  public boolean isAllowGroupAssignment() {
    return allowGroupAssignment;
  }

  /**
   * @param allowGroupAssignment <code>true</code> if this account allowed to assign group properties.
   */
  public void setAllowGroupAssignment(boolean allowGroupAssignment) {
    this.allowGroupAssignment = allowGroupAssignment;
  }

  /**
   * @return <code>true</code> if this account allowed to assign mappings.
   */
  public boolean isAllowResourceMapping() {
    return allowResourceMapping;
  }

  /**
   * @param allowResourceMapping <code>true</code> if this account allowed to assign mappings.
   * <code>false</code> otherwise.
   */
  public void setAllowResourceMapping(boolean allowResourceMapping) {
    this.allowResourceMapping = allowResourceMapping;
  }

  /**
   * @return Local directory to restrict resources files assigned by this account to, or <code>null</code> if not restricted.
   */
  public String getRestrictDir() {
    return restrictDir;
  }

  /**
   * @param restrictDir Local directory to restrict spawned account resources files to, or <code>null</code> if not restricted.
   */
  public void setRestrictDir(String restrictDir) {
    this.restrictDir = restrictDir;
  }

  /**
   * @return <code>true</code> if spawned accounts allowed to share quotas with manager account.
   */
  public boolean isShareQuotas() {
    return shareQuotas;
  }

  /**
   * @param shareQuotas <code>true</code> if spawned accounts allowed to share quotas with manager account.
   */
  public void setShareQuotas(boolean shareQuotas) {
    this.shareQuotas = shareQuotas;
  }

}
