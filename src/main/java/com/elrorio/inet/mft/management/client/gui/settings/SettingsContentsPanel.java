/*
 * Root page of the settings navigation tree: a contents panel for the key SettingsContentsPanel.ID
 * whose tree label is its inherited toString() text and whose icon is a gears image loaded once
 * from the class resources.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.gui.common.AbstractContentsPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class SettingsContentsPanel extends AbstractContentsPanel implements TreeItem {

  private static final Icon ICON = new ImageIcon(SettingsContentsPanel.class.getResource("gears.png"), "");

  public SettingsContentsPanel(EventContext context) {
    super(context, "SettingsContentsPanel.ID");
  }

  public String getText() {
    return toString();
  }

  public Icon getIcon() {
    return ICON;
  }

}
