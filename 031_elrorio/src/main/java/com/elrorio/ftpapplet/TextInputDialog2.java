package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextInputDialog2 extends JDialog implements ActionListener, KeyListener {
  private JLabel label;
  JTextField inputField;
  private JPanel fieldPanel;
  private TextInputRow actionPanel;
  private AppContext context;
  private String text;
  private boolean reconnect;
  private FileEntry profile;

  public TextInputDialog2(AppContext context, FileEntry profile, String text, boolean reconnect, JFrame owner, String title) {
    super(owner, title, true);
    this.context = context;
    this.profile = profile;
    this.text = text;
    this.reconnect = reconnect;
    getContentPane().setBackground(context.getBackgroundColor());
    int[] v = { 11, 0, 11 };
    HIGLayout mgr = new HIGLayout(v, new int[] {});
    HIGConstraints c = new HIGConstraints();
    getContentPane().setLayout(mgr);
    fieldPanel = new JPanel();
    fieldPanel.setBackground(context.getBackgroundColor());
    label = new JLabel(context.getLocalizedText(labelKey));
    label.setForeground(context.getForegroundColor());
    inputField = new JTextField(text, 20);
    inputField.setBackground(context.getSelectionColor());
    inputField.setForeground(context.getHighlightColor());
    inputField.addActionListener(this);
    fieldPanel.add(label);
    fieldPanel.add(inputField);
    getContentPane().add(fieldPanel, c.rc(2, 2));
    actionPanel = new TextInputRow(context, this, this, inputField.getPreferredSize());
    getContentPane().add(actionPanel, c.rc(4, 2, ""));
    pack();
    inputField.addFocusListener(new FocusSelector(this));
    context.prepareDialog(this);
  }

  public TextInputDialog2(AppContext context, FileEntry profile, String text, boolean reconnect, JFrame owner, String title, String label) {
    super(owner, title, true);
    this.context = context;
    this.profile = profile;
    this.text = text;
    this.reconnect = reconnect;
    getContentPane().setBackground(context.getBackgroundColor());
    int[] v = { 11, 0, 11 };
    HIGLayout mgr = new HIGLayout(v, new int[] {});
    HIGConstraints c = new HIGConstraints();
    getContentPane().setLayout(mgr);
    fieldPanel = new JPanel();
    fieldPanel.setBackground(context.getBackgroundColor());
    this.label = new JLabel(label);
    this.label.setForeground(context.getForegroundColor());
    inputField = new JTextField(text, 20);
    inputField.setBackground(context.getSelectionColor());
    inputField.setForeground(context.getHighlightColor());
    inputField.addActionListener(this);
    fieldPanel.add(this.label);
    fieldPanel.add(inputField);
    getContentPane().add(fieldPanel, c.rc(2, 2));
    actionPanel = new TextInputRow(context, this, this, inputField.getPreferredSize());
    getContentPane().add(actionPanel, c.rc(4, 2, ""));
    pack();
    inputField.addFocusListener(new FocusRestorer(this));
    context.prepareDialog(this);
  }

  public FileEntry getProfile() {
    return profile;
  }

  public void setProfile(FileEntry profile) {
    this.profile = profile;
  }

  public void selectText() {
    inputField.selectAll();
  }

  public void setText(String text) {
    this.text = text;
    inputField.setText(text);
    inputField.requestFocus();
  }

  public void setReconnect(boolean reconnect) {
    this.reconnect = reconnect;
  }

  public void actionPerformed(ActionEvent event) {
    submit(event);
  }

  public void keyPressed(KeyEvent event) {}

  public void keyReleased(KeyEvent event) {
    if (event.getKeyCode() == KeyEvent.VK_ENTER)
      submit(event);
  }

  public void keyTyped(KeyEvent event) {}

  private void submit(AWTEvent event) {
    boolean b = AppContext.sharedFlag;
    if (reconnect && !context.getTransfer().isConnected()) {
      try {
        context.reconnect();
      } catch (Exception ex) {
      }
    }
    Object source = event.getSource();
    if (source instanceof ConfirmButton ||
        source instanceof JTextField) {
      String newText = inputField.getText();
      if (reconnect) {
        context.renameRemote(text, newText, profile);
        if (b)
          context.renameLocal(text, newText, profile);
      } else {
        context.renameLocal(text, newText, profile);
      }
      if (!b)
        return;
    }
    if (source instanceof ActionInput)
      context.disposeRenameDialog();
  }

  private static final String labelKey = decryptString(xorChars(""));

  // Decodes an obfuscated string constant.
  private static char[] xorChars(String s) {
    char[] keys = s.toCharArray();
    if (keys.length < 2)
      keys[0] ^= 0x77;
    return keys;
  }

  private static String decryptString(char[] keys) {
    int len = keys.length;
    char[] cs = keys;
    for (int i = 0; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 96;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 27;
          break;
        default:
          key = 119;
          break;
      }
      cs[i] ^= key;
    }
    return (new String(cs)).intern();
  }
}
