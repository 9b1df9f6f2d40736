/*
 * Edits an e-mail service configuration in a Swing form. The constructor creates the widgets and
 * fills the two key combo boxes with PGP key aliases from the server keystore. It then sets label
 * texts, lays out and links the widgets in compose, and last copies the given configuration into
 * them. compose must run before setConfiguration, because setConfiguration reads the enabled state
 * that compose gives the encryption and signing checkboxes. getConfiguration builds a new
 * configuration from the widgets on each call, and isCorrect validates the form.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.common.ServerKeystore;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class EmailServicePanel extends ContextPanel {

  /**
   * setConfiguration selects an entry by equality, and the box is not editable. A stored value
   * outside this list, such as "TLS", therefore leaves the first entry "PLAIN" selected, and
   * getConfiguration then returns "PLAIN".
   */
  private static final String[] CONNECTION_TYPES = { "PLAIN", "SSL", "START-TLS" };

  private final JCheckBox enabledBox;

  private final JLabel hostLabel;
  private final JTextField hostField;

  private final JLabel portLabel;
  private final PortSpinner portSpinner;

  private final JLabel connectionTypeLabel;
  private final JComboBox connectionTypeBox;

  private final JLabel usernameLabel;
  private final JTextField usernameField;

  private final JLabel passwordLabel;
  private final JPasswordField passwordField;

  private final JCheckBox encryptionBox;
  private final JComboBox encryptionKeyBox;

  private final JCheckBox signingBox;
  private final JComboBox signingKeyBox;

  private final JLabel senderLabel;
  private final JTextField senderField;

  private final JLabel debugFileLabel;
  private final JTextField debugFileField;
  private final JButton debugFileButton;

  private final JCheckBox enableAdHocTransferBox;

  public EmailServicePanel(EventContext context, EmailServiceConfiguration configuration) throws Throwable {
    super(context);
    enabledBox = new JCheckBox();
    hostLabel = new MarkedLabel();
    hostField = new JTextField(30);
    portLabel = new JLabel();
    portSpinner = new PortSpinner(1L, 65535L, 25);
    connectionTypeLabel = new JLabel();
    connectionTypeBox = new JComboBox(CONNECTION_TYPES);
    usernameLabel = new JLabel();
    usernameField = new JTextField(30);
    passwordLabel = new JLabel();
    passwordField = new JPasswordField(30);
    encryptionBox = new JCheckBox();
    encryptionKeyBox = createEncryptionKeyBox();
    signingBox = new JCheckBox();
    signingKeyBox = createSigningKeyBox();
    senderLabel = new JLabel();
    senderField = new JTextField(30);
    debugFileLabel = new JLabel();
    debugFileField = new JTextField(30);
    // The action gets the file chooser and debugFileField. Its mnemonic is the first character of
    // a resource text, so that text must not be empty or charAt(0) throws.
    debugFileButton = new JButton(new BrowseAction(new StringResource(this.context, "EmailServicePanel.BROWSE_LABEL").toString(),
        new StringResource(this.context, "EmailServicePanel.BROWSE_MNEMONIC").toString().charAt(0),
        createFileChooser(),
        debugFileField)
    );
    enableAdHocTransferBox = new JCheckBox();
    initLabels();
    compose();
    setConfiguration(configuration);
  }

  /**
   * A key alias is returned only while its checkbox is ticked; otherwise it is the empty string,
   * so an alias left selected in an unticked box is dropped.
   */
  public EmailServiceConfiguration getConfiguration() {
    return new EmailServiceConfiguration(hostField.getText(),
        portSpinner.getIntValue(),
        (String)connectionTypeBox.getSelectedItem(),
        usernameField.getText(),
        new String(passwordField.getPassword()),
        encryptionBox.isSelected() ? (String)encryptionKeyBox.getSelectedItem() : "",
        signingBox.isSelected() ? (String)signingKeyBox.getSelectedItem() : "",
        senderField.getText(),
        debugFileField.getText(),
        enableAdHocTransferBox.isSelected(),
        enabledBox.isSelected()
    );
  }

  /**
   * Only the host is checked, and only while the service is enabled, so a disabled service with an
   * empty host passes. On failure the verifier's message is shown, focus moves to the component
   * the exception names, and false is returned instead of the exception escaping.
   */
  public boolean isCorrect() {
    try {
      if (enabledBox.isSelected()) {
        ComponentVerifier.notEmpty(hostField, "EmailServicePanel.BAD_HOST_MSG");
      }
      return true;
    } catch (VerificationException e) {
      new Notification(context, "EmailServicePanel.INPUT_ERROR_TITLE", e.getMessage()).show();
      e.getComponent().requestFocus();
      return false;
    }
  }

  /**
   * EmailServiceTabPanel also uses this text as the tab title.
   */
  public String toString() {
    return new StringResource(context, "EmailServicePanel.ID").toString();
  }

  /**
   * Lists public aliases first, then secret aliases; an alias present in both appears twice. The
   * LinkedList copy is needed because the list from Arrays.asList has a fixed size, so addAll on
   * it would throw UnsupportedOperationException.
   */
  private JComboBox createEncryptionKeyBox() throws Throwable {
    ServerKeystore keystore = ServerKeystore.load(context);
    List<Object> list = new LinkedList<Object>(Arrays.asList(keystore.getPgpKeys().getPublicAliases()));
    list.addAll(Arrays.asList(keystore.getPgpKeys().getSecretAliases()));
    return new JComboBox(list.toArray());
  }

  /**
   * Offers secret aliases only. Like the encryption box, it loads the keystore again, and a load
   * failure propagates out of the constructor.
   */
  private JComboBox createSigningKeyBox() throws Throwable {
    ServerKeystore keystore = ServerKeystore.load(context);
    return new JComboBox(keystore.getPgpKeys().getSecretAliases());
  }

  private JFileChooser createFileChooser() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(new StringResource(context, "EmailServicePanel.SELECT_FILE_TITLE").toString());
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    return chooser;
  }

  private void initLabels() {
    enabledBox.setText(new StringResource(context, "EmailServicePanel.ENABLED_BOX").toString());
    hostLabel.setText(new StringResource(context, "EmailServicePanel.HOST_LABEL").toString());
    portLabel.setText(new StringResource(context, "EmailServicePanel.PORT_LABEL").toString());
    connectionTypeLabel.setText(new StringResource(context, "EmailServicePanel.CONNECTION_TYPE_LABEL").toString());
    usernameLabel.setText(new StringResource(context, "EmailServicePanel.USERNAME_LABEL").toString());
    passwordLabel.setText(new StringResource(context, "EmailServicePanel.PASSWORD_LABEL").toString());
    encryptionBox.setText(new StringResource(context, "EmailServicePanel.ENCRYPTION_BOX").toString());
    signingBox.setText(new StringResource(context, "EmailServicePanel.SIGNING_BOX").toString());
    senderLabel.setText(new StringResource(context, "EmailServicePanel.SENDER_LABEL").toString());
    debugFileLabel.setText(new StringResource(context, "EmailServicePanel.DEBUG_FILE_LABEL").toString());
    enableAdHocTransferBox.setText(new StringResource(context, "EmailServicePanel.ENABLE_AD_HOC_TRANSFER_BOX").toString());
  }

  private void compose() {
    // An empty key list disables its checkbox, so encryption or signing cannot be ticked without a
    // key. setConfiguration then skips restoring that alias.
    if (encryptionKeyBox.getModel().getSize() == 0) encryptionBox.setEnabled(false);
    if (signingKeyBox.getModel().getSize() == 0) signingBox.setEnabled(false);
    new EnablingController(encryptionBox, encryptionKeyBox);
    new EnablingController(signingBox, signingKeyBox);
    // The master checkbox is linked to every field except the two key combo boxes, which are
    // linked to their own checkboxes instead.
    new EnablingController(enabledBox, new JComponent[] {hostField, portSpinner, connectionTypeBox, usernameField, passwordField, encryptionBox, signingBox,
        senderField, debugFileField, debugFileButton, enableAdHocTransferBox});

    // The three columns are a fixed label column, a growing middle column and a fixed third
    // column. Fields with spanx cover both the middle and the third column. Rows are 12 pixels
    // apart.
    setLayout(new MigLayout("", "[pref!][grow][pref!]", "[]12[]"));
    add(enabledBox, "spanx, wrap");

    add(hostLabel);
    add(hostField, "spanx, growx, wrap");

    add(portLabel);
    add(portSpinner, "wrap");

    add(connectionTypeLabel);
    add(connectionTypeBox, "wrap");

    add(usernameLabel);
    add(usernameField, "spanx, growx, wrap");

    add(passwordLabel);
    add(passwordField, "spanx, growx, wrap");

    add(encryptionBox);
    add(encryptionKeyBox, "wrap");

    add(signingBox);
    add(signingKeyBox, "wrap");

    add(senderLabel);
    add(senderField, "spanx, growx, wrap");

    add(debugFileLabel);
    // Without spanx the debug field stays in the middle column, which leaves the third column free
    // for the browse button on the same row.
    add(debugFileField, "growx");
    add(debugFileButton, "wrap");

    add(enableAdHocTransferBox, "wrap");
  }

  private void setConfiguration(EmailServiceConfiguration configuration) {
    hostField.setText(configuration.getHost());
    portSpinner.setIntValue(configuration.getPort());
    connectionTypeBox.setSelectedItem(configuration.getConnectionType());
    usernameField.setText(configuration.getUsername());
    passwordField.setText(configuration.getPassword());

    // The alias is restored only while its checkbox is enabled. The checkbox is ticked only when
    // StringTools.isValidString accepts the alias, so an empty alias leaves encryption unticked.
    // An alias that is not in the list leaves the combo's selection unchanged.
    String encryptionKeyAlias = configuration.getEncryptionKeyAlias();
    if (encryptionBox.isEnabled()) {
      encryptionKeyBox.setSelectedItem(encryptionKeyAlias);
      if (StringTools.isValidString(encryptionKeyAlias)) encryptionBox.setSelected(true);
    }

    String signingKeyAlias = configuration.getSigningKeyAlias();
    if (signingBox.isEnabled()) {
      signingKeyBox.setSelectedItem(signingKeyAlias);
      if (StringTools.isValidString(signingKeyAlias)) signingBox.setSelected(true);
    }

    senderField.setText(configuration.getSender());
    debugFileField.setText(configuration.getDebugFile());
    enableAdHocTransferBox.setSelected(configuration.isEnableAdHocTransfer());
    enabledBox.setSelected(configuration.isEnabled());
  }

}
