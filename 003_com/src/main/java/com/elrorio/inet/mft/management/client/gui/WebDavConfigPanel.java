package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.client.gui.common.GetDefaultConfigurationsTask;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.ImageFileChooser;
import com.elrorio.util.gui.tools.LoadDataAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

class WebDavConfigPanel extends ContextPanel {

  private final WebDavConfiguration defaultConfiguration;
  private WebDavConfiguration configuration;
  private byte[] logoBytes;

  private final JLabel logoTitleLabel;
  private final JLabel logoImageLabel;
  private final JButton uploadLogoButton;
  private final JLabel languagesLabel;
  private final JComboBox languageCombo;
  private final JButton editLanguageButton;
  private final JButton addLanguageButton;
  private final LanguageTableModel languageTableModel;
  private final JTable languageTable;
  private final JCheckBox appletAllowedCheckBox;
  private final JCheckBox showLoginInfoCheckBox;
  private final JCheckBox showAccountLinkCheckBox;
  private final JLabel redirectionUrlLabel;
  private final JTextField redirectionUrlField;
  private final JCheckBox documentViewerCheckBox;

  // Strings are stored masked and decoded when the class loads.
  private static final String[] strings = {decode(unmask("")), decode(unmask("")), decode(unmask("")),
      decode(unmask("")), decode(unmask("")),
      decode(unmask("")), decode(unmask("")), decode(unmask("")),
      decode(unmask("")), decode(unmask("")), decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask("")),
      decode(unmask(""))};

  public WebDavConfigPanel(EventContext context, Configuration[] configs) throws Throwable {
    super(context);
    defaultConfiguration = (WebDavConfiguration) new GetDefaultConfigurationsTask(this.context).perform().findConfiguration(WebDavConfiguration.class);
    Assert.notNull(defaultConfiguration);
    this.configuration = findConfiguration(configs);
    languagesLabel = new JLabel();
    languageCombo = new JComboBox();
    languageCombo.setRenderer(new LanguageListRenderer(this.context));
    languageCombo.addItemListener(new LanguageItemListener(this));
    editLanguageButton = new JButton(new EditLanguageAction(this.context, languageCombo));
    editLanguageButton.setEnabled(false);
    addLanguageButton = new JButton(new AddLanguageAction(this.context, this));
    languageTableModel = new LanguageTableModel(this.context);
    languageTable = new JTable(languageTableModel);
    logoTitleLabel = new JLabel();
    logoImageLabel = new JLabel();
    uploadLogoButton = new JButton(createUploadAction());
    appletAllowedCheckBox = new JCheckBox();
    showLoginInfoCheckBox = new JCheckBox();
    showAccountLinkCheckBox = new JCheckBox();
    redirectionUrlLabel = new JLabel();
    redirectionUrlField = new JTextField();
    documentViewerCheckBox = new JCheckBox();
    configureTable();
    setLabelTexts();
    layoutComponents();
    populateFields();
  }

  public WebDavConfiguration buildConfiguration() {
    WebDavConfiguration configuration = new WebDavConfiguration();
    configuration.setLogo(new ByteArrayShell(logoBytes));
    TaggedProperties[] langProperties = new TaggedProperties[languageCombo.getModel().getSize()];
    for (int i = 0, n = langProperties.length; i < n; i++) {
      langProperties[i] = (TaggedProperties) languageCombo.getModel().getElementAt(i);
    }
    configuration.setLanguages(langProperties);

    configuration.setAppletAllowed(appletAllowedCheckBox.isSelected());
    configuration.setShowLoginInfo(showLoginInfoCheckBox.isSelected());
    configuration.setShowAccountLink(showAccountLinkCheckBox.isSelected());
    configuration.setRedirectionUrl(redirectionUrlField.getText());
    configuration.setDocumentViewerEnabled(documentViewerCheckBox.isSelected());
    return configuration;
  }

  public void refreshConfiguration() {
    configuration = buildConfiguration();
  }

  public void populateFields() {
    applyLogo(configuration.getLogoBytes());
    populateLanguages(configuration);
    appletAllowedCheckBox.setSelected(configuration.getAppletAllowed());
    redirectionUrlField.setText(configuration.getRedirectionUrl());
    showLoginInfoCheckBox.setSelected(configuration.getShowLoginInfo());
    showAccountLinkCheckBox.setSelected(configuration.getShowAccountLink());
    documentViewerCheckBox.setSelected(configuration.getDocumentViewerEnabled());
  }

  @Override
  public String toString() {
    return new StringResource(context, strings[22])
        .toString();
  }

  private WebDavConfiguration findConfiguration(Configuration[] configs) throws Throwable {
    WebDavConfiguration found = (WebDavConfiguration) Algorithms.find(configs, new Instance(WebDavConfiguration.class));
    if (found == null) {
      found = defaultConfiguration;
    }
    return found;
  }

  private void configureTable() {
    languageTable.putClientProperty(strings[21], Boolean.TRUE);
    languageTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    languageTable.setIntercellSpacing(new Dimension(0, 0));
    languageTable.getTableHeader().setReorderingAllowed(false);
    languageTable.getColumnModel().getColumn(0).setMinWidth(5);
    languageTable.getColumnModel().getColumn(0).setPreferredWidth(5);
    languageTable.getColumnModel().getColumn(1).setMinWidth(5);
    languageTable.getColumnModel().getColumn(1).setPreferredWidth(15);
  }

  private LoadDataAction createUploadAction() {
    ServiceDataHolder serviceDataHolder = new ServiceDataHolder(this);
    Notification notification = new Notification(context, strings[25], strings[23], 0);
    return new LoadDataAction(context, strings[24], serviceDataHolder, createImageFileChooser(), notification);
  }

  private JFileChooser createImageFileChooser() {
    return new ImageFileChooser(new StringResource(context, strings[26])
        .toString());
  }

  private void setLabelTexts() {
    languagesLabel.setText(new StringResource(context, strings[20])
        .toString());
    logoTitleLabel.setText(new StringResource(context, strings[19])
        .toString());
    appletAllowedCheckBox.setText(new StringResource(context, strings[14])
        .toString());
    showLoginInfoCheckBox.setText(new StringResource(context, strings[17])
        .toString());
    showAccountLinkCheckBox.setText(new StringResource(context, strings[18])
        .toString());
    redirectionUrlLabel.setText(new StringResource(context, strings[16])
        .toString());
    documentViewerCheckBox.setText(new StringResource(context, strings[15])
        .toString());
  }

  private void layoutComponents() {
    JPanel settingsPanel = new JPanel(new MigLayout(strings[9], strings[7]));
    settingsPanel.setBorder(BorderFactory.createTitledBorder(new StringResource(context, strings[13])
        .toString()));
    settingsPanel.add(appletAllowedCheckBox, strings[4]);
    settingsPanel.add(documentViewerCheckBox, strings[4]);
    settingsPanel.add(redirectionUrlLabel, strings[6]);
    settingsPanel.add(redirectionUrlField, strings[0]);

    JPanel customizationPanel = new JPanel(new MigLayout(strings[9], strings[10]));
    customizationPanel.setBorder(BorderFactory.createTitledBorder(new StringResource(context, strings[11])
        .toString()));
    customizationPanel.add(logoTitleLabel, strings[2]);
    customizationPanel.add(new JScrollPane(logoImageLabel), strings[12]);
    customizationPanel.add(uploadLogoButton, strings[2]);

    customizationPanel.add(showLoginInfoCheckBox, strings[4]);
    customizationPanel.add(showAccountLinkCheckBox, strings[4]);

    customizationPanel.add(languagesLabel);
    customizationPanel.add(languageCombo, strings[1]);
    customizationPanel.add(editLanguageButton);
    customizationPanel.add(addLanguageButton, strings[5]);
    customizationPanel.add(new JScrollPane(languageTable), strings[8]);

    setLayout(new MigLayout(strings[9], strings[3]));
    add(settingsPanel);
    add(customizationPanel);
  }

  private void populateLanguages(WebDavConfiguration configuration) {
    TaggedProperties[] langs = configuration.getLanguages().clone();
    Arrays.sort(langs, new TaggedPropertiesComparator());
    DefaultComboBoxModel model = new DefaultComboBoxModel(langs);
    languageCombo.setModel(model);
    updateLanguageTable();
    editLanguageButton.setEnabled(languageCombo.getModel().getSize() > 0);
  }

  private void updateLanguageTable() {
    TaggedProperties entry = (TaggedProperties) languageCombo.getSelectedItem();
    if (entry != null) {
      languageTableModel.setProperties(entry);
    }
  }

  private void applyLogo(byte[] bytes) {
    logoImageLabel.setIcon(new ImageIcon(bytes));
    logoImageLabel.setText("");
    logoBytes = bytes;
  }

  static void setLogoBytes(WebDavConfigPanel panel, byte[] bytes) {
    panel.applyLogo(bytes);
  }

  static void refreshLanguageSelection(WebDavConfigPanel panel) {
    panel.updateLanguageTable();
  }

  static WebDavConfiguration getDefaultConfiguration(WebDavConfigPanel panel) {
    return panel.defaultConfiguration;
  }

  static void applyConfiguration(WebDavConfigPanel panel, WebDavConfiguration configuration) {
    panel.populateLanguages(configuration);
  }

  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x13;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 64;
          break;
        case 1:
          key = 78;
          break;
        case 2:
          key = 98;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 19;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
