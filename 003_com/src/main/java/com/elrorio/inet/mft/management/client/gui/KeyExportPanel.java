package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.JCECertificateFile;
import com.elrorio.util.keystore.JCEKeyPairFile;
import com.elrorio.util.keystore.KeyPairExporter;
import com.elrorio.util.keystore.PEMCertificateFile;
import com.elrorio.util.keystore.PEMPublicKeyFile;
import com.elrorio.util.keystore.PKCS8KeyPairFile;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PuttyPublicKeyFile;
import com.elrorio.util.keystore.RawCertificateFile;
import com.elrorio.util.keystore.SshPublicKeyFile;
import com.elrorio.util.keystore.X509PublicKeyFile;

import java.awt.FlowLayout;
import java.io.File;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class KeyExportPanel extends AbstractWizardPanel {
  //region Static Fields

  private static final String headerTitle = decode(toChars(""));
  private static final String headerMessage = decode(toChars(""));
  private static final String fileLabelText = decode(toChars(""));
  private static final String keyFormatText = decode(toChars(""));
  private static final String keyFileDialogTitle = decode(toChars(""));
  private static final String browseButtonText = decode(toChars(""));
  private static final String passwordText = decode(toChars(""));
  private static final String confirmPasswordText = decode(toChars(""));
  private static final String exportCertificateText = decode(toChars(""));
  private static final String certificateFormatText = decode(toChars(""));
  private static final String certificateDialogTitle = decode(toChars(""));
  private static final String certificateBrowseText = decode(toChars(""));
  private static final String exportPublicKeyText = decode(toChars(""));
  private static final String publicKeyFormatText = decode(toChars(""));
  private static final String publicKeyDialogTitle = decode(toChars(""));
  private static final String publicKeyBrowseText = decode(toChars(""));
  private static final String verificationTitle = decode(toChars(""));
  private static final String certificatePathMessage = decode(toChars(""));
  private static final String publicKeyPathMessage = decode(toChars(""));
  private static final String differentPathsMessage = decode(toChars(""));

  private static final int textFieldColumns = 20;
  //endregion

  //region Fields

  private final JLabel fileLabel = new MarkedLabel();
  private final JTextField filePathField = new JTextField(textFieldColumns);
  private final JButton browseButton = new JButton(new FileChooserAction(
    new StringResource(context, browseButtonText).toString(), '\000', createKeyFileChooser(), this.filePathField));

  private final JLabel passwordLabel = new JLabel();
  private final JPasswordField passwordField = new JPasswordField(textFieldColumns);
  private final JLabel confirmPasswordLabel = new JLabel();
  private final JPasswordField confirmPasswordField = new JPasswordField(textFieldColumns);

  private final JLabel keyFormatLabel = new JLabel();
  private final JRadioButton pkcs12Option = new JRadioButton();
  private final JRadioButton pkcs8Option = new JRadioButton();
  private final JRadioButton jceKeyOption = new JRadioButton();
  private final JRadioButton jceKeyAltOption = new JRadioButton();

  private final JCheckBox exportCertificateBox = new JCheckBox();
  private final JTextField certificatePathField = new JTextField(textFieldColumns);
  private final JButton certificateBrowseButton = new JButton(new FileChooserAction(
    new StringResource(context, certificateBrowseText).toString(), '\000', createCertificateFileChooser(),
    this.certificatePathField));
  private final JLabel certificateFormatLabel = new JLabel();
  private final JRadioButton rawCertificateOption = new JRadioButton();
  private final JRadioButton pemCertificateOption = new JRadioButton();
  private final JRadioButton jceCertificateAltOption = new JRadioButton();
  private final JRadioButton jceCertificateOption = new JRadioButton();

  private final JCheckBox exportPublicKeyBox = new JCheckBox();
  private final JTextField publicKeyPathField = new JTextField(textFieldColumns);
  private final JButton publicKeyBrowseButton = new JButton(new FileChooserAction(
    new StringResource(context, publicKeyBrowseText).toString(), '\000', createPublicKeyFileChooser(),
    this.publicKeyPathField));
  private final JLabel publicKeyFormatLabel = new JLabel();
  private final JRadioButton x509PublicKeyOption = new JRadioButton();
  private final JRadioButton pemPublicKeyOption = new JRadioButton();
  private final JRadioButton puttyPublicKeyOption = new JRadioButton();
  private final JRadioButton sshPublicKeyOption = new JRadioButton();
  private final JRadioButton signedPublicKeyOption = new JRadioButton();
  //endregion

  //region Constructors

  public KeyExportPanel(EventContext context) {
    super(context, new StandardPanel());

    initTexts();
    layoutComponents();
  }
  //endregion

  //region Public Methods

  public String getKeyFilePath() {
    return this.filePathField.getText();
  }

  public KeyPairExporter createKeyPairExporter(Certificate[] certificateChain) {
    File file = new File(this.filePathField.getText());
    char[] password = this.passwordField.getPassword();
    KeyPairExporter result;
    if (this.pkcs12Option.isSelected()) {
      KeyPairFile keyFile = new KeyPairFile(file);
      keyFile.setPassword(password);
      result = keyFile;
    } else if (this.pkcs8Option.isSelected()) {
      result = new PKCS8KeyPairFile(file);
    } else if (this.jceKeyOption.isSelected()) {
      JCEKeyPairFile keyFile = new JCEKeyPairFile(textResources[2], textResources[3], file, textResources[4]);
      keyFile.setCertificateChain(certificateChain);
      keyFile.setPassword(password);
      keyFile.setKeyPassword(password);
      result = keyFile;
    } else {
      JCEKeyPairFile keyFile = new JCEKeyPairFile(textResources[5], file, textResources[4]);
      keyFile.setCertificateChain(certificateChain);
      keyFile.setPassword(password);
      keyFile.setKeyPassword(password);
      result = keyFile;
    }

    return result;
  }

  public String getCertificatePath() {
    return this.certificatePathField.getText();
  }

  public CertificateExporter createCertificateExporter() {
    CertificateExporter result = null;

    if (this.exportCertificateBox.isSelected()) {
      File file = new File(this.certificatePathField.getText());
      if (this.rawCertificateOption.isSelected()) {
        result = new RawCertificateFile(file);
      } else if (this.pemCertificateOption.isSelected()) {
        result = new PEMCertificateFile(file);
      } else if (this.jceCertificateOption.isSelected()) {
        result = new JCECertificateFile(textResources[2], textResources[3], file, textResources[6]);
      } else {
        result = new JCECertificateFile(textResources[5], file, textResources[6]);
      }
    }

    return result;
  }

  public String getPublicKeyPath() {
    return this.publicKeyPathField.getText();
  }

  public PublicKeyExporter createPublicKeyExporter(String primaryUserId, PrivateKey signingKey) {
    PublicKeyExporter result = null;

    if (this.exportPublicKeyBox.isSelected()) {
      File file = new File(this.publicKeyPathField.getText());
      if (this.x509PublicKeyOption.isSelected()) {
        result = new X509PublicKeyFile(file);
      } else if (this.pemPublicKeyOption.isSelected()) {
        result = new PEMPublicKeyFile(file);
      } else if (this.puttyPublicKeyOption.isSelected()) {
        result = new PuttyPublicKeyFile(file);
      } else if (this.sshPublicKeyOption.isSelected()) {
        result = new SshPublicKeyFile(file);
      } else if (this.signedPublicKeyOption.isSelected()) {
        result = new PgpKeyFile(file, primaryUserId, signingKey);
      } else {
        throw new IllegalStateException(textResources[7]);
      }
    }

    return result;
  }

  @Override
  public boolean isCorrect() {
    boolean result = true;

    try {
      if (this.exportCertificateBox.isSelected()) {
        ComponentVerifier.notEmpty(this.certificatePathField, certificatePathMessage);
      }
      if (this.exportPublicKeyBox.isSelected()) {
        ComponentVerifier.notEmpty(this.publicKeyPathField, publicKeyPathMessage);
      }
      if (this.exportCertificateBox.isSelected()) {
        ComponentVerifier.isTrue(!(new File(this.filePathField.getText()).getAbsolutePath()).
          equals(new File(this.certificatePathField.getText()).getAbsolutePath()),
          this.certificatePathField, differentPathsMessage);
      }
      if (this.exportPublicKeyBox.isSelected()) {
        ComponentVerifier.isTrue(!(new File(this.filePathField.getText()).getAbsolutePath()).
          equals(new File(this.publicKeyPathField.getText()).getAbsolutePath()),
          this.publicKeyPathField, differentPathsMessage);
      }
      if (this.exportCertificateBox.isSelected() && this.exportPublicKeyBox.isSelected()) {
        ComponentVerifier.isTrue(!(new File(this.certificatePathField.getText()).getAbsolutePath()).
          equals(new File(this.publicKeyPathField.getText()).getAbsolutePath()),
          this.certificatePathField, differentPathsMessage);
      }
      ComponentVerifier.isTrue(Arrays.equals(this.passwordField.getPassword(), this.confirmPasswordField.getPassword()),
        this.passwordField, textResources[1]);
    } catch (VerificationException e) {
      result = false;
      new Notification(this.context, verificationTitle, e.getMessage()).show();
      e.getComponent().requestFocus();
    }

    return result;
  }

  @Override
  public String toString() {
    return textResources[16];
  }
  //endregion

  //region Helpers

  private JFileChooser createKeyFileChooser() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(new StringResource(this.context, keyFileDialogTitle).toString());
    chooser.setFileSelectionMode(0);
    chooser.setApproveButtonText(new StringResource(this.context, textResources[0]).toString());
    return chooser;
  }

  private JFileChooser createCertificateFileChooser() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(new StringResource(this.context, certificateDialogTitle).toString());
    chooser.setFileSelectionMode(0);
    chooser.setApproveButtonText(new StringResource(this.context, textResources[0]).toString());
    return chooser;
  }

  private JFileChooser createPublicKeyFileChooser() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(new StringResource(this.context, publicKeyDialogTitle).toString());
    chooser.setFileSelectionMode(0);
    chooser.setApproveButtonText(new StringResource(this.context, textResources[0]).toString());
    return chooser;
  }

  private void initTexts() {
    this.headerPanel.setText(new StringResource(this.context, headerTitle).toString(), new StringResource(this.context, headerMessage).toString());
    this.fileLabel.setText(new StringResource(this.context, fileLabelText).toString());
    this.keyFormatLabel.setText(new StringResource(this.context, keyFormatText).toString());
    this.pkcs12Option.setText(textResources[13]);
    this.pkcs8Option.setText(textResources[14]);
    this.jceKeyOption.setText(textResources[11]);
    this.jceKeyAltOption.setText(textResources[12]);
    this.passwordLabel.setText(new StringResource(this.context, passwordText).toString());
    this.confirmPasswordLabel.setText(new StringResource(this.context, confirmPasswordText).toString());
    this.exportCertificateBox.setText(new StringResource(this.context, exportCertificateText).toString());
    this.certificateFormatLabel.setText(new StringResource(this.context, certificateFormatText).toString());
    this.rawCertificateOption.setText(textResources[15]);
    this.pemCertificateOption.setText(textResources[13]);
    this.jceCertificateOption.setText(textResources[11]);
    this.jceCertificateAltOption.setText(textResources[12]);
    this.exportPublicKeyBox.setText(new StringResource(this.context, exportPublicKeyText).toString());
    this.publicKeyFormatLabel.setText(new StringResource(this.context, publicKeyFormatText).toString());
    this.x509PublicKeyOption.setText(textResources[15]);
    this.pemPublicKeyOption.setText(textResources[13]);
    this.puttyPublicKeyOption.setText(textResources[10]);
    this.sshPublicKeyOption.setText(textResources[9]);
    this.signedPublicKeyOption.setText(textResources[8]);
  }

  private void layoutComponents() {
    StandardPanel contentPanel = (StandardPanel)this.contentPanel;

    // Key File Path
    contentPanel.addTextField(this.fileLabel, this.filePathField, this.browseButton);

    // Key Format
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    panel.add(this.pkcs12Option);
    panel.add(this.pkcs8Option);
    panel.add(this.jceKeyOption);
    panel.add(this.jceKeyAltOption);
    contentPanel.addComponent(this.keyFormatLabel, panel);

    // Password
    contentPanel.addTextField(this.passwordLabel, this.passwordField);
    contentPanel.addTextField(this.confirmPasswordLabel, this.confirmPasswordField);

    ButtonGroup group = new ButtonGroup();
    group.add(this.pkcs12Option);
    group.add(this.pkcs8Option);
    group.add(this.jceKeyOption);
    group.add(this.jceKeyAltOption);

    this.pkcs12Option.setSelected(true);

    // Certificate
    contentPanel.addCheckBox(this.exportCertificateBox, this.certificatePathField, this.certificateBrowseButton);

    // Certificate Format
    panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    panel.add(this.rawCertificateOption);
    panel.add(this.pemCertificateOption);
    panel.add(this.jceCertificateOption);
    panel.add(this.jceCertificateAltOption);
    contentPanel.addComponent(this.certificateFormatLabel, panel);

    new EnablingController(this.exportCertificateBox, new JComponent[] { this.certificatePathField,
      this.certificateBrowseButton, this.rawCertificateOption, this.pemCertificateOption,
      this.jceCertificateOption, this.jceCertificateAltOption });

    this.exportCertificateBox.setSelected(true);

    group = new ButtonGroup();
    group.add(this.rawCertificateOption);
    group.add(this.pemCertificateOption);
    group.add(this.jceCertificateOption);
    group.add(this.jceCertificateAltOption);

    this.rawCertificateOption.setSelected(true);

    // Public Key
    contentPanel.addCheckBox(this.exportPublicKeyBox, this.publicKeyPathField, this.publicKeyBrowseButton);

    // Public Key Format
    panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    panel.add(this.x509PublicKeyOption);
    panel.add(this.pemPublicKeyOption);
    panel.add(this.puttyPublicKeyOption);
    panel.add(this.sshPublicKeyOption);
    contentPanel.addComponent(this.publicKeyFormatLabel, panel);

    new EnablingController(this.exportPublicKeyBox, new JComponent[]{ this.publicKeyPathField,
      this.publicKeyBrowseButton, this.x509PublicKeyOption, this.pemPublicKeyOption,
      this.puttyPublicKeyOption, this.sshPublicKeyOption, this.signedPublicKeyOption });

    group = new ButtonGroup();
    group.add(this.x509PublicKeyOption);
    group.add(this.pemPublicKeyOption);
    group.add(this.puttyPublicKeyOption);
    group.add(this.sshPublicKeyOption);

    this.x509PublicKeyOption.setSelected(true);

    contentPanel.finish();
  }

  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 81;
    }
    return chars;
  }

  private static String decode(char[] encoded) {
    char[] chars = encoded;
    for (int ix = 0, len = chars.length; ix < len; ++ix) {
      char ch = chars[ix];
      int mask = 81;
      switch (ix % 5) {
        case 0:
          mask = 113;
          break;
        case 1:
          mask = 126;
          break;
        case 2:
          mask = 55;
          break;
        case 3:
          mask = 57;
          break;
      }
      ch ^= mask;
      chars[ix] = ch;
    }
    return new String(chars).intern();
  }
  //endregion

  //region Constants
  private static final String[] textResources = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };
  //endregion
}
