package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FeatureFlagsActionRelay
  implements ActionListener
{
  final FeatureFlags owner;

  FeatureFlagsActionRelay(FeatureFlags featureFlags)
  {
    owner = featureFlags;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    owner.onActionPerformed();
  }
}
