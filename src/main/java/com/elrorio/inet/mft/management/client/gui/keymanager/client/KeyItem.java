package com.elrorio.inet.mft.management.client.gui.keymanager.client;

import com.elrorio.util.gui.containers.ComponentTree;

public interface KeyItem
  extends ComponentTree.Item
{
  public abstract String getAlias();
}
