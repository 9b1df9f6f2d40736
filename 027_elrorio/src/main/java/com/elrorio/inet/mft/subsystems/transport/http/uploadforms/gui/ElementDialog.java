package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ElementDialog implements ElementView {

  private static final Dimension SIZE = new Dimension(400, 300);

  private final Resources resources = new Resources(ElementDialog.STRINGS[30]);
  private final JDialog dialog = UITools.createDialog(Registry.getFrame());
  private final JLabel panelDescriptionLabel = new JLabel();
  private final JLabel nameLabel = new JLabel();
  private final JTextField nameField = new JTextField();
  private final JLabel typesLabel = new JLabel();
  private final JComboBox typesBox = new JComboBox<>();
  private final JLabel valueLabel = new JLabel();
  private final JTextField valueField = new JTextField();
  private final JCheckBox requiredBox = new JCheckBox();
  private final JButton submitButton = new JButton();
  private final JButton cancelButton = new JButton();
  private ElementView.Listener listener;

  // Encoded string table, decoded once at class load.
  private static final String[] STRINGS = {decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")),
      decode(charsOf("")), decode(charsOf("")),
      decode(charsOf(""))};

  public ElementDialog() {
    init();
  }

  @Override
  public void show(Listener listener) {
    this.listener = listener;
    dialog.setVisible(true);
  }

  @Override
  public void hide() {
    dialog.dispose();
  }

  @Override
  public void setNew(boolean isNew) {
    dialog.setTitle(isNew ? resources.getString(STRINGS[23])
        : resources.getString(STRINGS[22]));
    nameField.setEditable(isNew);
  }

  @Override
  public String getName() {
    return nameField.getText();
  }

  @Override
  public void setName(String name) {
    nameField.setText(name);
  }

  @Override
  public String getType() {
    return typesBox.getSelectedItem().toString();
  }

  @Override
  public void setType(String type) {
    typesBox.setSelectedItem(type);
  }

  @Override
  public void setTypes(String[] types) {
    typesBox.removeAllItems();
    for (String type : types) {
      typesBox.addItem(type);
    }
  }

  @Override
  public String getValue() {
    return valueField.getText();
  }

  @Override
  public void setValue(String value) {
    valueField.setText(value);
  }

  @Override
  public boolean getRequired() {
    return requiredBox.isSelected();
  }

  @Override
  public void setRequired(boolean required) {
    requiredBox.setSelected(required);
  }

  @Override
  public void showBadNameError() {
    MessageDialog.showError(dialog, resources.getString(STRINGS[28]),
        resources.getString(STRINGS[29]));
  }

  @Override
  public void showNameExistsError(String name) {
    MessageDialog.showError(dialog, resources.getString(STRINGS[24]), resources.getString(
        STRINGS[25], name));
  }

  @Override
  public void showUnsupportedTypeError(String name) {
    MessageDialog.showError(dialog, resources.getString(STRINGS[11]),
        resources.getString(STRINGS[12], name));
  }

  private void init() {
    dialog.setContentPane(createContentPane());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        ElementDialog.this.windowClosing();
      }
    });
    dialog.setModal(true);
    dialog.setSize(SIZE);
    dialog.setLocationRelativeTo(null);
    setupStrokes();
    initComponentsI18n();
  }

  private JComponent createContentPane() {
    JPanel panel = new JPanel(new BorderLayout(0, 0));
    panel.add(createDescriptionPanel(), STRINGS[8]);
    panel.add(createDataPanel(), STRINGS[7]);
    panel.add(createButtonBar(), STRINGS[6]);
    return panel;
  }

  private JPanel createDescriptionPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    panel.setBackground(Color.WHITE);
    panel.add(panelDescriptionLabel);
    panel.setBorder(new ButtomEtchedBorder());
    return panel;
  }

  private JPanel createDataPanel() {
    JPanel panel = new JPanel(new MigLayout(STRINGS[5], STRINGS[0],
    STRINGS[1]));
    panel.add(nameLabel);
    panel.add(nameField, STRINGS[3]);
    panel.add(typesLabel);
    panel.add(typesBox, STRINGS[2]);
    panel.add(valueLabel);
    panel.add(valueField, STRINGS[3]);
    panel.add(requiredBox, STRINGS[4]);
    panel.setBorder(UITools.createDataBorder());
    return panel;
  }

  private void windowClosing() {
    cancelButtonActionPerformed();
  }

  private JPanel createButtonBar() {
    JPanel panel = new JPanel(new MigLayout(STRINGS[5], STRINGS[27], ""));
    submitButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        submitButtonActionPerformed();
      }
    });
    panel.add(submitButton, STRINGS[26]);
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        cancelButtonActionPerformed();
      }
    });
    panel.add(cancelButton);
    panel.setBorder(UITools.createRecommendedBorder());
    return panel;
  }

  private void submitButtonActionPerformed() {
    listener.onSubmit(this);
  }

  private void cancelButtonActionPerformed() {
    listener.onCancel(this);
  }

  private void setupStrokes() {
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[9],
        submitButton.getAction());
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE,
        STRINGS[10], cancelButton.getAction());
  }

  private void initComponentsI18n() {
    panelDescriptionLabel.setText(resources.getString(STRINGS[14]));
    nameLabel.setText(resources.getString(STRINGS[20]));
    typesLabel.setText(resources.getString(STRINGS[19]));
    valueLabel.setText(resources.getString(STRINGS[18]));
    requiredBox.setText(resources.getString(STRINGS[16]));
    submitButton.setText(resources.getString(STRINGS[15]));
    submitButton.setMnemonic(resources.getChar(STRINGS[21]));
    cancelButton.setText(resources.getString(STRINGS[13]));
    cancelButton.setMnemonic(resources.getChar(STRINGS[17]));
    UITools.makeSameWidth(submitButton, cancelButton);
  }


  private static char[] charsOf(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2) {
      charArray[0] ^= 0x20;
    }

    return charArray;
  }
  

  // XORs each char in place with a repeating five-value key.
  private static String decode(char[] data) {
    char[] chars = data;
    int char1;
    int placecheck;
    for(int i = 0, n = (placecheck = data.length) > i? 1: (placecheck < i? -1 :0); n != 0; i++, n = (placecheck = chars.length) > i? 1: (placecheck < i? -1 :0)) {
      switch (i % 5) {
          case 0:
              char1 = 70;
              break;
          case 1:
              char1 = 84;
              break;
          case 2:
              char1 = 59;
          break;
          case 3:
              char1 = 65;
          break;
          default:
              char1 = 32;
              break;
      }
      chars[i] = (char) (chars[i] ^ char1);
    }

    return new String(chars).intern();
  }

}
