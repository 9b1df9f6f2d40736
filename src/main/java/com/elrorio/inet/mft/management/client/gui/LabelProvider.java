package com.elrorio.inet.mft.management.client.gui;

public interface LabelProvider {
  
  String getLabel();

}
