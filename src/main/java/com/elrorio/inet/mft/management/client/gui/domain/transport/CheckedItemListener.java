package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckedItemListener
  implements ItemListener
{
  private final WebDavConfigurationPanel owner;
  
  public CheckedItemListener(WebDavConfigurationPanel owner)
  {
    Assert.notNull(owner);
    this.owner = owner;
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    if (event.getStateChange() == 1) {
      owner.updateLanguageTable();
    }
  }
}
