package com.elrorio.inet.mft.subsystems.gui.variable;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ListChoiceDialog {

  private static final String[] encodedStrings = {
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))
  };
  private final Resources resources;
  private static final Dimension dialogSize = new Dimension(300, 300);

  private final JLabel messageLabel;
  private final JList list;
  private final JDialog dialog;
  private final JButton okButton;
  private final JButton cancelButton;
  private SelectionHandler handler;
  public static boolean toggleState;

  public ListChoiceDialog(Component parent) {
    boolean toggle = toggleState;
    resources = new Resources(encodedStrings[8]);
    messageLabel = new JLabel();
    list = new JList();
    dialog = UITools.createDialog(parent);
    okButton = new JButton();
    cancelButton = new JButton();
    initialize();
    if (toggle) {
      AbstractEvent.toggleState = !AbstractEvent.toggleState;
    }
  }

  public void show(SelectionHandler handler) {
    Assert.notNull(handler);
    this.handler = handler;
    dialog.setVisible(true);
  }

  public void close() {
    dialog.dispose();
  }

  public void setItems(String... items) {
    list.setModel(new StringListModel(this, items));
    if (items.length > 0) {
      list.setSelectedIndex(0);
    }
  }

  public String getSelected() {
    Object selected = list.getSelectedValue();
    return selected != null ? selected.toString() : "";
  }

  public void confirm() {
    if (list.getSelectedValue() == null) {
      return;
    }

    handler.onConfirm(this);
  }

  public void notifyCancelled() {
    handler.onCancel(this);
  }

  public void cancel() {
    notifyCancelled();
  }

  public void onMouseClicked(MouseEvent e) {
    if (e.getClickCount() >= 2) {
      confirm();
    }
  }

  private void initialize() {
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    addListeners();

    dialog.setContentPane(createContentPanel());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    dialog.setSize(dialogSize);
    dialog.setLocationRelativeTo(null);
    setupKeyStrokes();
    applyTexts();
  }

  private JComponent createContentPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(createHeaderPanel(), encodedStrings[13]);
    panel.add(createListPanel(), encodedStrings[14]);
    panel.add(createButtonPanel(), encodedStrings[12]);

    return panel;
  }

  private JPanel createHeaderPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    panel.setBackground(Color.WHITE);
    panel.add(messageLabel);
    panel.setBorder(new ButtomEtchedBorder());

    return panel;
  }

  private JPanel createListPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(new JScrollPane(list), encodedStrings[14]);
    panel.setBorder(UITools.createDataBorder());

    return panel;
  }

  private JPanel createButtonPanel() {
    JPanel panel = new JPanel(new MigLayout(encodedStrings[11], encodedStrings[9],
      ""));
    panel.add(okButton, encodedStrings[10]);
    panel.add(cancelButton);
    panel.setBorder(UITools.createRecommendedBorder());

    return panel;
  }

  private void addListeners() {
    dialog.addWindowListener(new DialogCloseListener(this));
    list.addMouseListener(new ListClickListener(this));
    okButton.addActionListener(new OkButtonListener(this));
    cancelButton.addActionListener(new CancelButtonListener(this));
  }

  private void setupKeyStrokes() {
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER,
      encodedStrings[6], okButton.getAction());
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE,
      encodedStrings[7], cancelButton.getAction());
  }

  private void applyTexts() {
    dialog.setTitle(resources.getString(encodedStrings[1]));
    messageLabel.setText(resources.getString(encodedStrings[0]));
    okButton.setText(resources.getString(encodedStrings[3]));
    okButton.setMnemonic(resources.getChar(encodedStrings[2]));
    cancelButton.setText(resources.getString(encodedStrings[4]));
    cancelButton.setMnemonic(resources.getChar(encodedStrings[5]));
    UITools.makeSameWidth(okButton, cancelButton);
  }

  // <editor-fold defaultstate="collapsed" desc=" Obfuscation ">
  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 37;
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 55;
          break;
        case 1:
          chars[i] ^= 90;
          break;
        case 2:
          chars[i] ^= 23;
          break;
        case 3:
          chars[i] ^= 88;
          break;
        default:
          chars[i] ^= 37;
      }
    }

    return new String(chars).intern();
  }
  // </editor-fold>

}
