package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.windows.FileSelectionDialog;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class HttpConfigurationPanel implements HttpConfigurationView {

 private static final long TIMEOUT_FACTOR = 60000L;
 private static final long AUTOLOGOUT_TIME_FACTOR = 60000L;
 private static final long GRACE_PERIOD_TIME_FACTOR = 1000L;

 private final Listener listener;
 private final Resources resources;
 private final JPanel panel;
 private final JLabel connectionTimeoutLabel;
 private final IntegerSpinner connectionTimeoutSpinner;
 private final JLabel connectionTimeoutUnitsLabel;
 private final JLabel logoLabel;
 private final JLabel logoDataLabel;
 private final JButton changeLogoButton;
 private final JLabel redirectionUrlLabel;
 private final JTextField redirectionUrlField;
 private final JLabel languageLabel;
 private final JComboBox languageBox;
 private final JButton addButton;
 private final JButton resetButton;
 private final LanguageTableModel tableModel;
 private final JTable table;
 private final JCheckBox showShortcutsBox;
 private final JCheckBox showLoginBox;
 private final JCheckBox showAccountLinkBox;
 private final JCheckBox showTransportTypeBox;
 private final JCheckBox showSearchBox;
 private final JCheckBox autoLogoutBox;
 private final IntegerSpinner autoLogoutSpinner;
 private final JLabel gracePeriodLabel;
 private final IntegerSpinner gracePeriodSpinner;
 private final JLabel secondsLabel;
 private  JCheckBox documentViewerBox;
 private final JButton formsButton;


 public HttpConfigurationPanel(Listener listener) {
  int guard = guardCount;
  Assert.notNull(listener);
  this.listener = listener;
  resources = new Resources(strings[25]);
  panel = new JPanel();
  connectionTimeoutLabel = new JLabel();
  connectionTimeoutSpinner = new IntegerSpinner(1L, 180L);
  connectionTimeoutUnitsLabel = new JLabel();
  logoLabel = new JLabel();
  logoDataLabel = new JLabel();
  changeLogoButton = new JButton();
  redirectionUrlLabel = new JLabel();
  redirectionUrlField = new JTextField();
  languageLabel = new JLabel();
  languageBox = new JComboBox();
  addButton = new JButton();
  resetButton = new JButton();
  tableModel = new LanguageTableModel();
  table = new JTable(tableModel);
  showShortcutsBox = new JCheckBox();
  showLoginBox = new JCheckBox();
  showAccountLinkBox = new JCheckBox();
  showTransportTypeBox = new JCheckBox();
  showSearchBox = new JCheckBox();
  autoLogoutBox = new JCheckBox();
  autoLogoutSpinner = new IntegerSpinner(1L, 60L, 1L);
  gracePeriodLabel = new JLabel();
  gracePeriodSpinner = new IntegerSpinner(10L, 60L, 10L);
  secondsLabel = new JLabel();
  documentViewerBox = new JCheckBox();
  formsButton = new JButton();
  init();
  this.listener.onStart(this);
  if (guard != 0) {
   AbstractEvent.guardCount++;
  }
 }

 private void init() {
  this.panel.setLayout(new MigLayout(strings[13], strings[16]));
  JPanel sessionPanel = new JPanel(new MigLayout(strings[13], strings[7]));
  sessionPanel.setBorder(BorderFactory.createTitledBorder(resources.getString(strings[15])));
  sessionPanel.add(connectionTimeoutLabel, strings[2]);
  sessionPanel.add(connectionTimeoutSpinner);
  sessionPanel.add(connectionTimeoutUnitsLabel);
  sessionPanel.add(documentViewerBox, strings[1]);
  autoLogoutBox.addItemListener(new AutoLogoutTimeoutChecker());
  sessionPanel.add(autoLogoutBox, strings[0]);
  sessionPanel.add(autoLogoutSpinner);
  sessionPanel.add(gracePeriodLabel);
  gracePeriodSpinner.setEnabled(false);
  sessionPanel.add(gracePeriodSpinner);
  sessionPanel.add(secondsLabel);
  sessionPanel.add(redirectionUrlLabel, strings[12]);
  sessionPanel.add(redirectionUrlField, strings[11]);
  formsButton.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent actionEvent) {
    formsButtonActionPerformed();
   }
  });
  sessionPanel.add(formsButton);
  this.panel.add(sessionPanel);
  JPanel guiPanel = new JPanel(new MigLayout(strings[13], strings[6]));
  guiPanel.setBorder(BorderFactory.createTitledBorder(resources.getString(strings[5])));
  guiPanel.add(logoLabel, strings[17]);
  guiPanel.add(new JScrollPane(logoDataLabel), strings[10]);
  changeLogoButton.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent actionEvent) {
    changeLogoButtonActionPerformed();
   }
  });
  guiPanel.add(changeLogoButton, strings[17]);
  guiPanel.add(showShortcutsBox, strings[3]);
  guiPanel.add(showLoginBox, strings[8]);
  guiPanel.add(showSearchBox, strings[8]);
  guiPanel.add(showTransportTypeBox, strings[9]);
  guiPanel.add(showAccountLinkBox, strings[8]);
  guiPanel.add(languageLabel);
  languageBox.setEditable(false);
  languageBox.setRenderer(new LanguageCellRenderer());
  languageBox.addItemListener(new ItemListener() {
   public void itemStateChanged(ItemEvent event) {
    languageBoxItemStateChanged(event.getStateChange() == ItemEvent.SELECTED);
   }
  });
  guiPanel.add(languageBox, strings[2]);
  addButton.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent actionEvent) {
    addButtonActionPerformed();
   }
  });
  guiPanel.add(addButton);
  resetButton.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent actionEvent) {
    resetButtonActionPerformed();
   }
  });
  guiPanel.add(resetButton, strings[14]);
  initTable();
  guiPanel.add(new JScrollPane(table), strings[4]);
  this.panel.add(guiPanel);
  initI18n();
 }

 private void formsButtonActionPerformed() {
  listener.onShowForms();
 }

 private void addButtonActionPerformed() {
  listener.onAddLanguage(this);
 }

 private void resetButtonActionPerformed() {
  listener.onResetLanguages(this);
 }

 private void autoLogoutBoxItemStateChanged(boolean selected) {
  autoLogoutSpinner.setEnabled(selected);
  gracePeriodSpinner.setEnabled(selected);
 }

 private void languageBoxItemStateChanged(boolean selected) {
  if (!selected) {
   return;
  }
  TaggedProperties language = (TaggedProperties) languageBox.getSelectedItem();
  if (language != null) {
   tableModel.set(language);
  }
 }

 private void changeLogoButtonActionPerformed() {
  listener.onChangeLogo(this);
 }

 private void initTable() {
  table.putClientProperty(strings[19], Boolean.TRUE);
  table.getSelectionModel().setSelectionMode(0);
  table.setIntercellSpacing(new Dimension(0, 0));
  table.getTableHeader().setReorderingAllowed(false);
  table.getColumnModel().getColumn(0).setMinWidth(5);
  table.getColumnModel().getColumn(0).setPreferredWidth(5);
  table.getColumnModel().getColumn(1).setMinWidth(5);
  table.getColumnModel().getColumn(1).setPreferredWidth(15);
 }

 private void initI18n() {
  connectionTimeoutLabel.setText(resources.getString(strings[42]));
  connectionTimeoutUnitsLabel.setText(resources.getString(strings[35]));
  logoLabel.setText(resources.getString(strings[46]));
  changeLogoButton.setText(resources.getString(strings[27]));
  changeLogoButton.setMnemonic(resources.getChar(strings[38]));
  redirectionUrlLabel.setText(resources.getString(strings[26]));
  languageLabel.setText(resources.getString(strings[29]));
  addButton.setText(resources.getString(strings[37]));
  addButton.setMnemonic(resources.getChar(strings[44]));
  resetButton.setText(resources.getString(strings[40]));
  resetButton.setMnemonic(resources.getChar(strings[28]));
  showShortcutsBox.setText(resources.getString(strings[33]));
  showLoginBox.setText(resources.getString(strings[45]));
  showAccountLinkBox.setText(resources.getString(strings[43]));
  showTransportTypeBox.setText(resources.getString(strings[36]));
  showSearchBox.setText(resources.getString(strings[32]));
  autoLogoutBox.setText(resources.getString(strings[31]));
  gracePeriodLabel.setText(resources.getString(strings[34]));
  secondsLabel.setText(resources.getString(strings[39]));
  documentViewerBox.setText(resources.getString(strings[30]));
  formsButton.setText(resources.getString(strings[47]));
  formsButton.setMnemonic(resources.getChar(strings[41]));
 }

 public TaggedProperties[] getLanguages() {
  int guard = guardCount;
  TaggedProperties[] result = new TaggedProperties[languageBox.getItemCount()];
  for (int i = 0; i < result.length; i++) {
   result[i] = (TaggedProperties) languageBox.getItemAt(i);
   if (guard != 0) {
    break;
   }
  }
  return result;
 }

 public void setLanguages(TaggedProperties[] languages) {
  TaggedProperties[] copy = languages.clone();
  Arrays.sort(copy, new TaggedPropertiesComparator());
  languageBox.setModel(new DefaultComboBoxModel(copy));
  languageBoxItemStateChanged(true);
  addButton.setEnabled(languageBox.getItemCount() > 0);
 }

 public void addLanguage(TaggedProperties language) {
  languageBox.addItem(language);
  languageBox.setSelectedItem(language);
 }

 public void setLogo(byte[] logo) {
  logoDataLabel.setIcon(new ImageIcon(logo));
 }

 public String selectLogoFile() throws CancellationException {
  File file = FileSelectionDialog.getFile(null, resources.getString(strings[23]), resources.getString(strings[22]), resources.getString(strings[24]), resources.getStringArray(strings[21]));
  return file.getAbsolutePath();
 }

 public void showLoadLogoError(Exception exception) {
  ExceptionPresenter.show(null, resources.getString(strings[18]), exception);
 }

 public AutoLogoutTimeout getAutoLogoutTimeout() {
  return autoLogoutBox.isSelected() ? new AutoLogoutTimeout((long) autoLogoutSpinner.getLongValue() * AUTOLOGOUT_TIME_FACTOR, (long) gracePeriodSpinner.getLongValue() * GRACE_PERIOD_TIME_FACTOR) : null;
 }

 public void setAutologoutTimeout(AutoLogoutTimeout timeout) {
  int guard = guardCount;
  autoLogoutBox.setSelected(timeout != null);
  autoLogoutSpinner.setEnabled(timeout != null);
  autoLogoutSpinner.setLongValue(timeout != null ? timeout.getValue() / AUTOLOGOUT_TIME_FACTOR : 1L);
  gracePeriodSpinner.setEnabled(timeout != null);
  gracePeriodSpinner.setLongValue(timeout != null ? timeout.getCancelTimeout() / GRACE_PERIOD_TIME_FACTOR : 1L);
  if (AbstractEvent.guardCount != 0) {
   guard++;
   guardCount = guard;
  }
 }

 public boolean getShowButtonsShortcuts() {
  return showShortcutsBox.isSelected();
 }

 public void setShowButtonsShortcuts(boolean show) {
  showShortcutsBox.setSelected(show);
 }

 public boolean getShowLoginInfo() {
  return showLoginBox.isSelected();
 }

 public void setShowLoginInfo(boolean show) {
  showLoginBox.setSelected(show);
 }

 public boolean getShowAccountLink() {
  return showAccountLinkBox.isSelected();
 }

 public void setShowAccountLink(boolean show) {
  showAccountLinkBox.setSelected(show);
 }

 public long getConnectionTimeout() {
  return (long) connectionTimeoutSpinner.getLongValue() * TIMEOUT_FACTOR;
 }

 public void setConnectionTimeout(long timeout) {
  connectionTimeoutSpinner.setLongValue(timeout / TIMEOUT_FACTOR);
 }

 public boolean getShowTransferType() {
  return showTransportTypeBox.isSelected();
 }

 public void setShowTransferType(boolean show) {
  showTransportTypeBox.setSelected(show);
 }

 public boolean getDocumentViewerEnabled() {
  return documentViewerBox.isSelected();
 }

 public void setDocumentViewerEnabled(boolean enabled) {
  documentViewerBox.setSelected(enabled);
 }

 public boolean getShowSearch() {
  return showSearchBox.isSelected();
 }

 public void setShowSearch(boolean show) {
  showSearchBox.setSelected(show);
 }

 public String getName() {
  return strings[20];
 }

 public JComponent asJComponent() {
  return panel;
 }

 public Listener getListener() {
  return listener;
 }

 public String getRedirectionUrl() {
  return redirectionUrlField.getText();
 }

 public void setRedirectionUrl(String url) {
  redirectionUrlField.setText(url);
 }

 // First stage of string decoding: single-character strings get an extra XOR
 private static char[] toXorChars(String s) {
  char[] c = s.toCharArray();
  if ((c.length < 2)) c[0] = (char)((int)c[0] ^ 21);
  return c;
 }

 // Second stage: XOR each character with a five-value rotating key
 private static String decodeString(char[] bytes) {

  for (int i = 0, len = bytes.length; i < len; ++i) {
   switch (i % 5) {
    case 0: bytes[i] = (char)((int)bytes[i] ^ 76); continue;
    case 1: bytes[i] = (char)((int)bytes[i] ^ 22); continue;
    case 2: bytes[i] = (char)((int)bytes[i] ^ 119); continue;
    case 3: bytes[i] = (char)((int)bytes[i] ^ 127); continue;
    default: bytes[i] = (char)(((int)bytes[i] ^ 21)); continue;
   }
  }
  return new String(bytes).intern();
 }

 private static final String strings[] = new String[48];
 public static int guardCount;

 static {
  strings[0] = decodeString(toXorChars(""));
  strings[1] = decodeString(toXorChars(""));
  strings[2] = decodeString(toXorChars(""));
  strings[3] = decodeString(toXorChars(""));
  strings[4] = decodeString(toXorChars(""));
  strings[5] = decodeString(toXorChars(""));
  strings[6] = decodeString(toXorChars(""));
  strings[7] = decodeString(toXorChars(""));
  strings[8] = decodeString(toXorChars(""));
  strings[9] = decodeString(toXorChars(""));
  strings[10] = decodeString(toXorChars(""));
  strings[11] = decodeString(toXorChars(""));
  strings[12] = decodeString(toXorChars(""));
  strings[13] = decodeString(toXorChars(""));
  strings[14] = decodeString(toXorChars(""));
  strings[15] = decodeString(toXorChars(""));
  strings[16] = decodeString(toXorChars(""));
  strings[17] = decodeString(toXorChars(""));
  strings[18] = decodeString(toXorChars(""));
  strings[19] = decodeString(toXorChars(""));
  strings[20] = decodeString(toXorChars(""));
  strings[21] = decodeString(toXorChars(""));
  strings[22] = decodeString(toXorChars(""));
  strings[23] = decodeString(toXorChars(""));
  strings[24] = decodeString(toXorChars(""));
  strings[25] = decodeString(toXorChars(""));
  strings[26] = decodeString(toXorChars(""));
  strings[27] = decodeString(toXorChars(""));
  strings[28] = decodeString(toXorChars(""));
  strings[29] = decodeString(toXorChars(""));
  strings[30] = decodeString(toXorChars(""));
  strings[31] = decodeString(toXorChars(""));
  strings[32] = decodeString(toXorChars(""));
  strings[33] = decodeString(toXorChars(""));
  strings[34] = decodeString(toXorChars(""));
  strings[35] = decodeString(toXorChars(""));
  strings[36] = decodeString(toXorChars(""));
  strings[37] = decodeString(toXorChars(""));
  strings[38] = decodeString(toXorChars(""));
  strings[39] = decodeString(toXorChars(""));
  strings[40] = decodeString(toXorChars(""));
  strings[41] = decodeString(toXorChars(""));
  strings[42] = decodeString(toXorChars(""));
  strings[43] = decodeString(toXorChars(""));
  strings[44] = decodeString(toXorChars(""));
  strings[45] = decodeString(toXorChars(""));
  strings[46] = decodeString(toXorChars(""));
  strings[47] = decodeString(toXorChars(""));
 }

 private class AutoLogoutTimeoutChecker implements ItemListener {
  private AutoLogoutTimeoutChecker() {
  }

  public void itemStateChanged(ItemEvent event) {
   autoLogoutBoxItemStateChanged(event.getStateChange() == ItemEvent.SELECTED);
  }
 }
}
