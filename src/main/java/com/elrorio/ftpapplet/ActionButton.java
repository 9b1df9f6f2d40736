package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ActionButton extends JButton implements ActionListener {

  private PathField model;

  public ActionButton(PathField model, ImageIcon image, ImageIcon rollover) {
    setIcon(image);
    this.model = model;
    super.addActionListener(this);
  }

  /** Responds to button press. */
  public void actionPerformed(ActionEvent e) {
    if (model.isSubmitOnEnter()) {
      model.model.showRemoteDialog();
    } else {
      model.model.showLocalDialog();
    }
  }
}
