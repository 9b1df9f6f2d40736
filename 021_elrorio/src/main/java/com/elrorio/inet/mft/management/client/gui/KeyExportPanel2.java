package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.JCECertificateFile;
import com.elrorio.util.keystore.PEMCertificateFile;
import com.elrorio.util.keystore.PEMPublicKeyFile;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PuttyPublicKeyFile;
import com.elrorio.util.keystore.RawCertificateFile;
import com.elrorio.util.keystore.SshPublicKeyFile;
import com.elrorio.util.keystore.X509PublicKeyFile;

import java.awt.FlowLayout;
import java.io.File;
import java.security.PrivateKey;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class KeyExportPanel2 extends ContextPanel2 {

  private static final String headerTitle = decode(prepare(""));
  private static final String headerDescription = decode(prepare(""));
  private static final String certificateCheckBoxLabel = decode(prepare(""));
  private static final String certificateLabelText = decode(prepare(""));
  private static final String certificateChooserTitle = decode(prepare(""));
  private static final String certificateBrowseLabel = decode(prepare(""));
  private static final String publicKeyCheckBoxLabel = decode(prepare(""));
  private static final String publicKeyLabelText = decode(prepare(""));
  private static final String publicKeyChooserTitle = decode(prepare(""));
  private static final String publicKeyBrowseLabel = decode(prepare(""));
  private static final String verificationErrorTitle = decode(prepare(""));
  private static final String certificatePathRequiredMessage = decode(prepare(""));
  private static final String publicKeyPathRequiredMessage = decode(prepare(""));
  private static final String pathsDifferMessage = decode(prepare(""));

  private static final String[] labels = {
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare(""))
  };

  private static final int fieldColumns = 20;

  private final boolean showCertificateSection;
  private final JCheckBox certificateCheckBox;
  private final JTextField certificatePathField;
  private final JButton certificateBrowseButton;
  private final JLabel certificateTypeLabel;
  private final JRadioButton rawCertificateButton;
  private final JRadioButton pemCertificateButton;
  private final JRadioButton p12CertificateButton;
  private final JRadioButton jceCertificateButton;
  private final JCheckBox publicKeyCheckBox;
  private final JTextField publicKeyPathField;
  private final JButton publicKeyBrowseButton;
  private final JLabel publicKeyTypeLabel;
  private final JRadioButton x509KeyButton;
  private final JRadioButton pemKeyButton;
  private final JRadioButton puttyKeyButton;
  private final JRadioButton sshKeyButton;

  public KeyExportPanel2(EventContext context, boolean showCertificateSection) {
    super(context, new StandardPanel());
    boolean stopAfterFirst = KeyListPanel.stopAfterFirst;
    this.showCertificateSection = showCertificateSection;
    this.certificateCheckBox = new JCheckBox();
    this.certificatePathField = new JTextField(fieldColumns);
    this.certificateBrowseButton = new JButton(new BrowseFileAction(new StringResource(this.context, certificateBrowseLabel).toString(), (char) 0, createCertificateChooser(), certificatePathField));
    this.certificateTypeLabel = new JLabel();
    this.rawCertificateButton = new JRadioButton();
    this.pemCertificateButton = new JRadioButton();
    this.p12CertificateButton = new JRadioButton();
    this.jceCertificateButton = new JRadioButton();
    this.publicKeyCheckBox = new JCheckBox();
    this.publicKeyPathField = new JTextField(fieldColumns);
    this.publicKeyBrowseButton = new JButton(new BrowseFileAction(new StringResource(this.context, publicKeyBrowseLabel).toString(), (char) 0, createPublicKeyChooser(), publicKeyPathField));
    this.publicKeyTypeLabel = new JLabel();
    this.x509KeyButton = new JRadioButton();
    this.pemKeyButton = new JRadioButton();
    this.puttyKeyButton = new JRadioButton();
    this.sshKeyButton = new JRadioButton();
    initComponents();
    layoutComponents();
    if(AbstractEvent.state != 0) KeyListPanel.stopAfterFirst = !stopAfterFirst;
  }

  public String getCertificatePath() {
    return certificatePathField.getText();
  }

  public String getPublicKeyPath() {
    return publicKeyPathField.getText();
  }

  public CertificateExporter createCertificateExporter() {
    if(!certificateCheckBox.isSelected()) return null;
    File file = new File(certificatePathField.getText());
    if(rawCertificateButton.isSelected()) return new RawCertificateFile(file);
    else if(pemCertificateButton.isSelected()) return new PEMCertificateFile(file);
    else if(jceCertificateButton.isSelected()) return new JCECertificateFile(labels[3], labels[5], file, labels[4]);
    return new JCECertificateFile(labels[2], file, labels[4]);
  }

  public PublicKeyExporter createPublicKeyExporter(String alias, PrivateKey key) {
    if(!publicKeyCheckBox.isSelected()) return null;
    File file = new File(publicKeyPathField.getText());
    if(x509KeyButton.isSelected()) return new X509PublicKeyFile(file);
    if(pemKeyButton.isSelected()) return new PEMPublicKeyFile(file);
    if(puttyKeyButton.isSelected()) return new PuttyPublicKeyFile(file);
    if(sshKeyButton.isSelected()) return new SshPublicKeyFile(file);
    throw new IllegalStateException(labels[0]);
  }

  public boolean isCorrect() {
    try {
      if(certificateCheckBox.isSelected()) ComponentVerifier.notEmpty(certificatePathField, certificatePathRequiredMessage);
      if(publicKeyCheckBox.isSelected()) ComponentVerifier.notEmpty(publicKeyPathField, publicKeyPathRequiredMessage);
      if(certificateCheckBox.isSelected() && publicKeyCheckBox.isSelected()) {
        ComponentVerifier.isTrue(!(new File(certificatePathField.getText()).getAbsolutePath().equals(new File(publicKeyPathField.getText()).getAbsolutePath())), certificatePathField, pathsDifferMessage);
      }
      return true;
    }
    catch(VerificationException e) {
      new Notification(context, verificationErrorTitle, e.getMessage()).show();
      e.getComponent().requestFocus();
      return false;
    }
  }

  private JFileChooser createCertificateChooser() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(new StringResource(context, certificateChooserTitle).toString());
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setApproveButtonText(new StringResource(context, labels[1]).toString());
    return chooser;
  }

  private JFileChooser createPublicKeyChooser() {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(new StringResource(context, publicKeyChooserTitle).toString());
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setApproveButtonText(new StringResource(context, labels[1]).toString());
    return chooser;
  }

  private void initComponents() {
    header.setHeader(new StringResource(context, headerTitle).toString(), new StringResource(context, headerDescription).toString());
    certificateCheckBox.setText(new StringResource(context, certificateCheckBoxLabel).toString());
    certificateTypeLabel.setText(new StringResource(context, certificateLabelText).toString());
    rawCertificateButton.setText(labels[11]);
    pemCertificateButton.setText(labels[10]);
    jceCertificateButton.setText(labels[9]);
    p12CertificateButton.setText(labels[6]);
    publicKeyCheckBox.setText(new StringResource(context, publicKeyCheckBoxLabel).toString());
    publicKeyTypeLabel.setText(new StringResource(context, publicKeyLabelText).toString());
    x509KeyButton.setText(labels[11]);
    pemKeyButton.setText(labels[10]);
    puttyKeyButton.setText(labels[8]);
    sshKeyButton.setText(labels[7]);
  }

  private void layoutComponents() {

    StandardPanel panel = (StandardPanel) contentPanel;
    JPanel container;

    if(showCertificateSection) {
      panel.addCheckBox(certificateCheckBox, certificatePathField, certificateBrowseButton);
      container = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      container.add(rawCertificateButton);
      container.add(pemCertificateButton);
      container.add(jceCertificateButton);
      container.add(p12CertificateButton);
      panel.addComponent(certificateTypeLabel, container);
      new EnablingController(certificateCheckBox, new JComponent[]{certificatePathField, certificateBrowseButton, rawCertificateButton, pemCertificateButton, jceCertificateButton, p12CertificateButton});
      certificateCheckBox.setSelected(true);
      ButtonGroup group = new ButtonGroup();
      group.add(rawCertificateButton);
      group.add(pemCertificateButton);
      group.add(jceCertificateButton);
      group.add(p12CertificateButton);
      rawCertificateButton.setSelected(true);
    }

    panel.addCheckBox(publicKeyCheckBox, publicKeyPathField, publicKeyBrowseButton);
    container = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    container.add(x509KeyButton);
    container.add(pemKeyButton);
    container.add(puttyKeyButton);
    container.add(sshKeyButton);
    panel.addComponent(publicKeyTypeLabel, container);
    new EnablingController(publicKeyCheckBox, new JComponent[]{publicKeyPathField, publicKeyBrowseButton, x509KeyButton, pemKeyButton, puttyKeyButton, sshKeyButton});
    publicKeyCheckBox.setSelected(!showCertificateSection);
    ButtonGroup group = new ButtonGroup();
    group.add(x509KeyButton);
    group.add(pemKeyButton);
    group.add(puttyKeyButton);
    group.add(sshKeyButton);
    x509KeyButton.setSelected(true);

    panel.finish();
  }

  // Prepares an encoded string constant for decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      chars[0] ^= 9;
    }
    return chars;
  }

  // Decodes a string constant with a repeating five-value XOR key.
  private static String decode(char[] chars) {
    for(int index = 0; index < chars.length; index++) {
      int key;
      switch(index % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 40;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 9;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
