package com.elrorio.inet.mft.management.client.gui;

class ClassHolder {

  ClassHolder() {
  }
}
