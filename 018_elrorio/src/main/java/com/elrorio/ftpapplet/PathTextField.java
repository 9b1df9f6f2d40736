package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JTextField;

public class PathTextField extends JTextField implements Command, FocusListener, KeyListener {
  protected AppContext settings;
  private boolean fileMode;


  public PathTextField(AppContext settings, ActionListener listener, boolean fileMode) {
    super(20);
    this.settings = settings;
    this.fileMode = fileMode;
    this.addActionListener(listener);
    int flag = TransferItem.activeCount;
    this.addKeyListener(this);
    this.addFocusListener(this);
    if (!fileMode) {
      settings.register(this);
      if (flag != 0) {
        settings.registerRemote(this);
      }
    } else {
      settings.registerRemote(this);
    }

    this.setBackground(settings.getFieldBackground());
    this.setForeground(settings.getFieldForeground());
    this.setOpaque(false);
    this.setBorder(new RoundedBorder(this, (RoundedBorder)null));
  }


  public PathTextField(AppContext settings, ActionListener listener, int columns, boolean fileMode) {
    super(columns);
    this.settings = settings;
    int flag = TransferItem.activeCount;
    this.fileMode = fileMode;
    this.addActionListener(listener);
    this.addKeyListener(this);
    this.addFocusListener(this);
    if (!fileMode) {
      settings.register(this);
      if (flag != 0) {
        settings.registerRemote(this);
      }
    } else {
      settings.registerRemote(this);
    }

    this.setBackground(settings.getFieldBackground());
    this.setForeground(settings.getFieldForeground());
    this.setOpaque(false);
    this.setBorder(new RoundedBorder(this, (RoundedBorder)null));
  }


  @Override
  public void execute() {
    int flag = TransferItem.activeCount;
    if (!this.fileMode) {
      File directory = new File(this.getText());
      this.settings.openLocalDirectory(directory);
      if (flag != 0) {
        return;
      }
    }

    this.settings.openRemoteDirectory(this.getText());
  }


  @Override
  public void focusGained(FocusEvent event) {
    this.selectAll();
  }


  @Override
  public void focusLost(FocusEvent event) {
    this.select(0, 0);
  }


  public boolean isFileMode() {
    return this.fileMode;
  }


  @Override
  public void setText(String text) {
    super.setText(" " + text);
  }


  @Override
  public String getText() {
    return super.getText().trim();
  }


  @Override
  public void keyPressed(KeyEvent event) {
    // Enter key
    if (event.getKeyCode() == 10 && this.fileMode) {
      String text = this.getText();
      if (this.settings.isConnected()) {
        com.elrorio.filetransfer.TransferClient transfer =
            (com.elrorio.filetransfer.TransferClient)this.settings.getTransfer();
      }

      this.settings.openRemoteDirectory(text);
    }

  }


  @Override
  public void keyTyped(KeyEvent event) {
  }


  @Override
  public void keyReleased(KeyEvent event) {
  }
}
