package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.gui.ConfigurationPanelContract;
import com.elrorio.inet.mft.subsystems.gui.ElementSelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.ListSelectionDialog;
import com.elrorio.inet.mft.subsystems.gui.SelectionListener;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

class TransportConfigPanel extends ContextPanel implements SelectionListener, ConfigurationPanelContract {

  private static final String[] strings;
  private static final long MILLIS_PER_MINUTE = 60000L;

  private final Resources resources;
  private final JLabel timeoutLabel;
  private final IntegerSpinner timeoutSpinner;
  private final JLabel minutesLabel;
  private final JLabel maxLossListLabel;
  private final IntegerSpinner maxLossListSpinner;
  private final JLabel clientAuthLabel;
  private final JCheckBox clientAuthCheckBox;
  private final JButton cipherSuitesButton;
  private final JButton protocolsButton;
  private final ElementSelectionDialog cipherSelector;
  private final ListSelectionDialog protocolSelector;
  private AftpServiceConfiguration configuration;
  private String[] enabledCipherSuites;
  private String[] enabledProtocols;

  public TransportConfigPanel(EventContext context, Configuration[] subsystemConfigurations) {
    super(context);
    resources = new Resources(strings[0]);
    timeoutLabel = new JLabel();
    timeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
    minutesLabel = new JLabel();
    maxLossListLabel = new JLabel();
    maxLossListSpinner = new IntegerSpinner(1L, 99L, 10L);
    clientAuthLabel = new JLabel();
    clientAuthCheckBox = new JCheckBox();
    cipherSuitesButton = new JButton();
    protocolsButton = new JButton();
    cipherSelector = new ElementSelectionDialog(Registry.getFrame());
    protocolSelector = new ListSelectionDialog(Registry.getFrame());
    configuration = findAftpConfiguration(subsystemConfigurations);
    initialize();
    loadConfiguration();
  }

  public void applyCipherSelection(ElementSelectionDialog source) {
    cipherSelector.close();
    enabledCipherSuites = cipherSelector.getSelectedItems();
  }

  public void cancelCipherSelection(ElementSelectionDialog source) {
    cipherSelector.close();
  }

  public void applyProtocolSelection(ListSelectionDialog source) {
    protocolSelector.close();
    enabledProtocols = protocolSelector.getSelectedItems();
  }

  public void cancelProtocolSelection(ListSelectionDialog source) {
    protocolSelector.close();
  }

  @Override
  public AftpServiceConfiguration buildConfiguration() {
    return new AftpServiceConfiguration(getTimeoutMillis(), getMaxLossListSize(), getCipherSuites(), getEnabledProtocols(), isNeedClientAuth());
  }

  // The spinner shows minutes; the configuration stores milliseconds.
  public long getTimeoutMillis() {
    return timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
  }

  public void setTimeoutMillis(long timeoutMillis) {
    timeoutSpinner.setLongValue(timeoutMillis / MILLIS_PER_MINUTE);
  }

  public int getMaxLossListSize() {
    return maxLossListSpinner.getIntValue();
  }

  public void setMaxLossListSize(int listSize) {
    maxLossListSpinner.setIntValue(listSize);
  }

  public boolean isNeedClientAuth() {
    return clientAuthCheckBox.isSelected();
  }

  public void setNeedClientAuth(boolean needClientAuth) {
    clientAuthCheckBox.setSelected(needClientAuth);
  }

  public String[] getCipherSuites() {
    return enabledCipherSuites;
  }

  public void setCipherSuites(String[] ciphers) {
    Assert.notNull(ciphers);
    enabledCipherSuites = ciphers;
  }

  public String[] getEnabledProtocols() {
    return enabledProtocols;
  }

  public void setEnabledProtocols(String[] protocols) {
    Assert.notNull(protocols);
    enabledProtocols = protocols;
  }

  @Override
  public void updateConfiguration() {
    configuration = buildConfiguration();
  }

  @Override
  public void loadConfiguration() {
    setTimeoutMillis(configuration.getTimeoutMillis());
    setMaxLossListSize(configuration.getMaxLossListSize());
    setNeedClientAuth(configuration.isNeedClientAuth());
    setCipherSuites(configuration.getCipherSuites());
    setEnabledProtocols(configuration.getEnabledProtocols());
  }

  @Override
  public boolean isInputValid() {
    return true;
  }

  @Override
  public String toString() {
    return strings[1];
  }

  protected void showCipherSelector() {
    cipherSelector.setAvailableItems(Registry.getServerParameters().getSslCiphers());
    cipherSelector.setSelectedItems(enabledCipherSuites);
    cipherSelector.open(this);
  }

  protected void showProtocolSelector() {
    protocolSelector.setAvailableItems(Registry.getServerParameters().getSslProtocols());
    protocolSelector.setSelectedItems(enabledProtocols);
    protocolSelector.open(this);
  }

  // Falls back to the server-wide configuration when none was passed in.
  private AftpServiceConfiguration findAftpConfiguration(Configuration[] subsystemConfigurations) {
    AftpServiceConfiguration config = (AftpServiceConfiguration) Algorithms
        .find(subsystemConfigurations, new Instance(AftpServiceConfiguration.class));
    if (config == null) {
      config = (AftpServiceConfiguration) Registry.getServerParameters().findConfiguration(AftpServiceConfiguration.class);
    }
    return config;
  }

  private void initialize() {
    layoutComponents();
    setLabelTexts();
    addListeners();
  }

  private void setLabelTexts() {
    timeoutLabel.setText(resources.getString(strings[3]));
    minutesLabel.setText(resources.getString(strings[4]));
    maxLossListLabel.setText(resources.getString(strings[7]));
    clientAuthLabel.setText(resources.getString(strings[5]));
    clientAuthCheckBox.setText(resources.getString(strings[9]));
    cipherSuitesButton.setText(resources.getString(strings[8]));
    protocolsButton.setText(resources.getString(strings[6]));
  }

  private void layoutComponents() {
    setLayout(new BorderLayout());
    add(new JScrollPane(buildFormPanel()), strings[2]);
    setBorder(UITools.createRecommendedBorder());
  }

  private void addListeners() {
    cipherSuitesButton.addActionListener(new InvokeJActionListener(this));
    protocolsButton.addActionListener(new InvokeKActionListener(this));
  }

  private JPanel buildFormPanel() {
    JPanel formPanel = new JPanel(new MigLayout("", strings[12], strings[14]));
    formPanel.add(timeoutLabel, strings[13]);
    formPanel.add(timeoutSpinner, strings[10]);
    formPanel.add(minutesLabel, strings[15]);
    formPanel.add(maxLossListLabel, strings[13]);
    formPanel.add(maxLossListSpinner, strings[10]);
    formPanel.add(clientAuthLabel, strings[15]);
    formPanel.add(cipherSuitesButton, strings[16]);
    formPanel.add(protocolsButton, strings[11]);
    return formPanel;
  }

  // First step of decoding the string table: single-character strings get an extra XOR.
  private static char[] toScrambledChars(String input) {
    char[] result = input.toCharArray();
    if (result.length < 2) {
      result[0] ^= 0x7D;
    }
    return result;
  }

  // Second step: XOR each character with a five-value repeating key.
  private static String unscramble(char[] scrambled) {
    int count = scrambled.length;
    char[] result = scrambled;

    for (int i = 0; count > i; i++) {
      char original = result[i];
      int mask;

      switch (i % 5) {
        case 0:
          mask = 0x61;
          break;
        case 1:
          mask = 0x6D;
          break;
        case 2:
          mask = 0x36;
          break;
        case 3:
          mask = 0x1D;
          break;
        default:
          mask = 0x7D;
          break;
      }

      result[i] = (char) (original ^ mask);
    }

    return new String(result).intern();
  }

  static {
    strings = new String[]{
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars(""))
    };
  }
}
