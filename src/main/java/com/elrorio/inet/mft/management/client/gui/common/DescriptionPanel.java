/*
 * White, etched-border header panel that shows either a name with its description or a single bold
 * line. Each setDescription call adds another label instead of replacing the earlier one, so
 * calling it twice shows both.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.BoldLabel;
import com.elrorio.util.gui.elements.ContentLabel;

import java.awt.Color;

public class DescriptionPanel extends StandardPanel
{
  public DescriptionPanel()
  {
    setBackground(Color.WHITE);
    useEtchedBorder();
  }

  public DescriptionPanel(String name, String description)
  {
    this();
    setDescription(name, description);
  }

  public DescriptionPanel(String description)
  {
    this();
    setDescription(description);
  }

  public void setDescription(String name, String description)
  {
    addLabel(new ContentLabel(name, description));
  }

  public void setDescription(String description)
  {
    addLabel(new BoldLabel(description));
  }
}
