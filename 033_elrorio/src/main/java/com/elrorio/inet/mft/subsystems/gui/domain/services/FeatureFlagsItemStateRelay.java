package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FeatureFlagsItemStateRelay
  implements ItemListener
{
  final FeatureFlags owner;

  FeatureFlagsItemStateRelay(FeatureFlags featureFlags)
  {
    owner = featureFlags;
  }

  public void itemStateChanged(ItemEvent itemEvent)
  {
    // 1 is ItemEvent.SELECTED
    if (itemEvent.getStateChange() == 1)
      owner.onItemSelected();
  }
}
