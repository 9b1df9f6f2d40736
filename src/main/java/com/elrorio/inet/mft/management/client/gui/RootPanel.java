/*
 * Builds the navigation tree of the main window. The root node is a FrameContentsPanel for the
 * domain model. Each DomainComponent added puts its status panel directly under the root, with
 * fourteen service, rule, account and group panels as children of that status panel. Removal takes
 * the same fifteen panels out again, the children first and the status panel last. The tree itself
 * and the single-panel add and remove calls come from TreeNavigationPane.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.DomainComponent;
import com.elrorio.inet.mft.management.client.common.DomainModel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.TreeNavigationPane;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JComponent;

final class RootPanel
extends TreeNavigationPane
{

  public RootPanel(EventContext context, DomainModel domain)
  {
    // This FrameContentsPanel is the root that addComponent later reads back through
    // getRootComponent.
    super(new FrameContentsPanel(context, domain));

    setBorder(UITools.createRecommendedBorder());
  }

  public void addComponent(DomainComponent component)
  {
    // The status panel is fetched once and used as the parent for all fourteen child panels below.
    JComponent statusPanel = component.getStatusPanel();

    // The status panel is attached to the root first, so that it is already in the tree when it
    // serves as the parent in the following calls.
    addComponent(getRootComponent(), statusPanel);

    // Children are attached under the status panel in the order of these calls.
    addComponent(statusPanel, component.getNamePanel());
    addComponent(statusPanel, component.getTransportServicesPanel());
    addComponent(statusPanel, component.getLogServicePanel());
    addComponent(statusPanel, component.getReportServicePanel());
    addComponent(statusPanel, component.getDatastoreServicePanel());
    addComponent(statusPanel, component.getAccessRulesPanel());
    addComponent(statusPanel, component.getPasswordServicePanel());
    addComponent(statusPanel, component.getSecurityServicePanel());
    addComponent(statusPanel, component.getEventServicePanel());
    addComponent(statusPanel, component.getAuthenticationServicePanel());
    addComponent(statusPanel, component.getAccountsPanel());
    addComponent(statusPanel, component.getGroupsPanel());
    addComponent(statusPanel, component.getResourceServicePanel());
    addComponent(statusPanel, component.getMonitorServicePanel());
  }

  public void removeComponent(DomainComponent component)
  {
    // Each child panel is removed before the status panel that was its parent.
    removeComponent(component.getMonitorServicePanel());
    removeComponent(component.getResourceServicePanel());
    removeComponent(component.getGroupsPanel());
    removeComponent(component.getAccountsPanel());
    removeComponent(component.getAuthenticationServicePanel());
    removeComponent(component.getEventServicePanel());
    removeComponent(component.getPasswordServicePanel());
    removeComponent(component.getSecurityServicePanel());
    removeComponent(component.getAccessRulesPanel());
    removeComponent(component.getDatastoreServicePanel());
    removeComponent(component.getReportServicePanel());
    removeComponent(component.getLogServicePanel());
    removeComponent(component.getTransportServicesPanel());
    removeComponent(component.getNamePanel());
    // The status panel goes last, after all fourteen of its children.
    removeComponent(component.getStatusPanel());
  }
}
