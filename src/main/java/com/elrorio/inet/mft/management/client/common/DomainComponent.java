/*
 * Swing-facing view of one managed domain: a name plus one panel per administration area, such as
 * status, accounts, groups, access rules and each service. As a Destroyable it can be torn down
 * when it is discarded.
 */
package com.elrorio.inet.mft.management.client.common;

import com.elrorio.util.Destroyable;

import javax.swing.JComponent;

public interface DomainComponent extends Destroyable {
  String getDomainName();
  JComponent getStatusPanel();
  JComponent getNamePanel();
  JComponent getTransportServicesPanel();
  JComponent getLogServicePanel();
  JComponent getReportServicePanel();
  JComponent getDatastoreServicePanel();
  JComponent getAccessRulesPanel();
  JComponent getPasswordServicePanel();
  JComponent getSecurityServicePanel();
  JComponent getEventServicePanel();
  JComponent getAuthenticationServicePanel();
  JComponent getAccountsPanel();
  JComponent getGroupsPanel();
  JComponent getResourceServicePanel();
  JComponent getMonitorServicePanel();
}
