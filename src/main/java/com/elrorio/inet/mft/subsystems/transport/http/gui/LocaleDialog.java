package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.client.gui.LocaleListCellRenderer;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class LocaleDialog implements LocaleView {

  private static final Dimension SIZE = new Dimension(300, 200);

  private final Resources resources = new Resources(labels[7]);

  private final JDialog dialog = new JDialog();
  private final JLabel panelDescriptionLabel = new JLabel();
  private final JLabel localesLabel = new JLabel();
  private final JComboBox localesBox = new JComboBox();
  private final JButton submitButton = new JButton();
  private final JButton cancelButton = new JButton();

  private LocaleView.Listener listener;

  private static final String[] labels = { /* 0 */
    decodeString(toXorChars("")),
    /* 1 */ decodeString(toXorChars("")),
    /* 2 */ decodeString(toXorChars("")),
    /* 3 */ decodeString(toXorChars("")), 
    /* 4 */ decodeString(toXorChars("")), 
    /* 5 */ decodeString(toXorChars("")), 
    /* 6 */ decodeString(toXorChars("")), 
    /* 7 */ decodeString(toXorChars("")), 
    /* 8 */ decodeString(toXorChars("")), 
    /* 9 */ decodeString(toXorChars("")), 
    /* 10 */ decodeString(toXorChars("")), 
    /* 11 */ decodeString(toXorChars("")), 
    /* 12 */ decodeString(toXorChars("")), 
    /* 13 */ decodeString(toXorChars("")), 
    /* 14 */ decodeString(toXorChars("")), 
    /* 15 */ decodeString(toXorChars("")), 
    /* 16 */ decodeString(toXorChars("")), 
    /* 17 */ decodeString(toXorChars("")), 
    /* 18 */ decodeString(toXorChars(""))};

  public LocaleDialog() {
    init();
  }

  public void show(LocaleView.Listener listener) {
    this.listener = listener;
    dialog.setVisible(true);
  }

  public void hide() {
    dialog.dispose();
  }

  public Locale getLocale() {
    return (Locale) localesBox.getSelectedItem();
  }

  public void setLocale(Locale locale) {
    localesBox.setSelectedItem(locale);
  }

  public void setLocales(Locale[] locales) {
    localesBox.removeAllItems();
    for (Locale locale : locales) {
      localesBox.addItem(locale);
    }
  }

  private void init() {
    dialog.setContentPane(createContentPane());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new WindowAdapter() {
      @Override public void windowClosing(WindowEvent e) {
        LocaleDialog.this.windowClosing();
      }
    });
    dialog.setModal(true);
    dialog.setSize(SIZE);
    dialog.setLocationRelativeTo(null);
    setupStrokes();
    initComponentsI18n();
  }

  private JComponent createContentPane() {
    JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
    contentPanel.add(createDescriptionPanel(), labels[0]);
    contentPanel.add(createDataPanel(), labels[2]);
    contentPanel.add(createButtonBar(), labels[1]);
    return contentPanel;
  }

  private JPanel createDescriptionPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
    panel.setBackground(Color.WHITE);
    panel.add(panelDescriptionLabel);
    panel.setBorder(new ButtomEtchedBorder());
    return panel;
  }

  private JPanel createDataPanel() {
    JPanel dataPanel = new JPanel(new MigLayout(labels[5], labels[4], labels[6]));
    dataPanel.add(localesLabel);
    localesBox.setRenderer(new LocaleListCellRenderer());
    dataPanel.add(localesBox, labels[3]);
    dataPanel.setBorder(UITools.createDataBorder());
    return dataPanel;
  }

  private void windowClosing() {
    cancelButtonActionPerformed();
  }

  private JPanel createButtonBar() {
    JPanel buttonPanel = new JPanel(new MigLayout(labels[5],
      labels[11], ""));
    submitButton.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) {
        submitButtonActionPerformed();
      }
    });
    buttonPanel.add(submitButton, labels[10]);
    cancelButton.addActionListener(new ActionListener() {
      @Override public void actionPerformed(ActionEvent e) {
        cancelButtonActionPerformed();
      }
    });
    buttonPanel.add(cancelButton);
    buttonPanel.setBorder(UITools.createRecommendedBorder());
    return buttonPanel;
  }

  private void submitButtonActionPerformed() {
    listener.onSubmit(this);
  }

  private void cancelButtonActionPerformed() {
    listener.onCancel(this);
  }

  private void setupStrokes() {
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, labels[8], submitButton.getAction());
    UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, labels[9], cancelButton.getAction());
  }

  private void initComponentsI18n() {
    dialog.setTitle(resources.getString(labels[17]));
    panelDescriptionLabel.setText(resources.getString(labels[14]));
    localesLabel.setText(resources.getString(labels[15]));
    submitButton.setText(resources.getString(labels[18]));
    submitButton.setMnemonic(resources.getChar(labels[16]));
    cancelButton.setText(resources.getString(labels[12]));
    cancelButton.setMnemonic(resources.getChar(labels[13]));
    UITools.makeSameWidth(submitButton, cancelButton);
  }

  private static char[] toXorChars(String xored) {
    char[] chars = xored.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 7;
    return chars;
  }

  // XOR-decodes the characters with a repeating five-byte key
  private static String decodeString(char[] xoredChars) {
    int charsNum = xoredChars.length;
    for(int i=0;i<charsNum;i++) xoredChars[i] ^= (0x075E5C0C24L >> (i%5) * 8) & 0xff;
    return new String(xoredChars).intern();
  }
}
