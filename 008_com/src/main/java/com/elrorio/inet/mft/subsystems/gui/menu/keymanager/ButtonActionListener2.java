package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2 implements ActionListener {

  final KeyPairController controller;

  ButtonActionListener2(KeyPairController keyPairController) {
    controller = keyPairController;
  }

  public void actionPerformed(ActionEvent event) {
    controller.onButtonAction();
  }
}
