package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.gui.tools.LoadDataAction;

class OwnerDataHolder implements LoadDataAction.DataHolder {
  
  final HttpConfigurationPanel owner;
  
  OwnerDataHolder(HttpConfigurationPanel owner) {
    this.owner = owner;
  }

  public void setData(byte[] data) {
    HttpConfigurationPanel.applyLogo(owner, data);
  }

}
