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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class KeyExportPanel extends AbstractWizardPanel
{
  private static final String HEADER_TITLE;
  private static final String HEADER_DESCRIPTION;
  private static final String CERT_CHECKBOX_TEXT;
  private static final String CERT_FORMAT_TEXT;
  private static final String CERT_CHOOSER_TITLE;
  private static final String CERT_BROWSE_TEXT;
  private static final String KEY_CHECKBOX_TEXT;
  private static final String KEY_FORMAT_TEXT;
  private static final String KEY_CHOOSER_TITLE;
  private static final String KEY_BROWSE_TEXT;
  private static final String VERIFY_TITLE;
  private static final String CERT_PATH_REQUIRED;
  private static final String KEY_PATH_REQUIRED;
  private static final String PATHS_DIFFER_MESSAGE;
  private static final int FIELD_COLUMNS = 20;
  private final boolean includeCertificate;
  private final JCheckBox certificateCheckBox;
  private final JTextField certificatePathField;
  private final JButton certificateBrowseButton;
  private final JLabel certificateFormatLabel;
  private final JRadioButton rawCertificateButton;
  private final JRadioButton pemCertificateButton;
  private final JRadioButton pemJceCertificateButton;
  private final JRadioButton jceCertificateButton;
  private final JCheckBox publicKeyCheckBox;
  private final JTextField publicKeyPathField;
  private final JButton publicKeyBrowseButton;
  private final JLabel publicKeyFormatLabel;
  private final JRadioButton x509KeyButton;
  private final JRadioButton pemKeyButton;
  private final JRadioButton puttyKeyButton;
  private final JRadioButton sshKeyButton;
  private static final String[] LITERALS;
  
  public KeyExportPanel(EventContext paramEventContext, boolean paramBoolean)
  {
    super(paramEventContext, new StandardPanel());
    boolean bool = KeyStorePanel.singleItemMode;
    this.includeCertificate = paramBoolean;
    this.certificateCheckBox = new JCheckBox();
    this.certificatePathField = new JTextField(20);
    this.certificateBrowseButton = new JButton(new FileBrowseAction(new StringResource(this.context, CERT_BROWSE_TEXT).toString(), '\000', createCertificateFileChooser(), this.certificatePathField));
    
    this.certificateFormatLabel = new JLabel();
    this.rawCertificateButton = new JRadioButton();
    this.pemCertificateButton = new JRadioButton();
    this.pemJceCertificateButton = new JRadioButton();
    this.jceCertificateButton = new JRadioButton();
    this.publicKeyCheckBox = new JCheckBox();
    this.publicKeyPathField = new JTextField(20);
    this.publicKeyBrowseButton = new JButton(new FileBrowseAction(new StringResource(this.context, KEY_BROWSE_TEXT).toString(), '\000', createPublicKeyFileChooser(), this.publicKeyPathField));
    
    this.publicKeyFormatLabel = new JLabel();
    this.x509KeyButton = new JRadioButton();
    this.pemKeyButton = new JRadioButton();
    this.puttyKeyButton = new JRadioButton();
    this.sshKeyButton = new JRadioButton();
    initTexts();
    layoutComponents();
    if (AbstractEvent.swapPending) {
      KeyStorePanel.singleItemMode = (!bool);
    }
  }
  
  public String getCertificatePath()
  {
    return this.certificatePathField.getText();
  }
  
  public String getPublicKeyPath()
  {
    return this.publicKeyPathField.getText();
  }
  
  public CertificateExporter createCertificateExporter()
  {
    if (!this.certificateCheckBox.isSelected()) {
      return null;
    }
    File localFile = new File(this.certificatePathField.getText());
    if (this.rawCertificateButton.isSelected()) {
      return new RawCertificateFile(localFile);
    }
    if (this.pemCertificateButton.isSelected()) {
      return new PEMCertificateFile(localFile);
    }
    if (this.jceCertificateButton.isSelected()) {
      return new JCECertificateFile(LITERALS[10], LITERALS[9], localFile, LITERALS[8]);
    }
    return new JCECertificateFile(LITERALS[11], localFile, LITERALS[8]);
  }
  
  public PublicKeyExporter createPublicKeyExporter(String paramString, PrivateKey paramPrivateKey)
  {
    if (!this.publicKeyCheckBox.isSelected()) {
      return null;
    }
    File localFile = new File(this.publicKeyPathField.getText());
    if (this.x509KeyButton.isSelected()) {
      return new X509PublicKeyFile(localFile);
    }
    if (this.pemKeyButton.isSelected()) {
      return new PEMPublicKeyFile(localFile);
    }
    if (this.puttyKeyButton.isSelected()) {
      return new PuttyPublicKeyFile(localFile);
    }
    if (this.sshKeyButton.isSelected()) {
      return new SshPublicKeyFile(localFile);
    }
    throw new IllegalStateException(LITERALS[1]);
  }
  
  public boolean isCorrect()
  {
    try
    {
      if (this.certificateCheckBox.isSelected()) {
        ComponentVerifier.notEmpty(this.certificatePathField, CERT_PATH_REQUIRED);
      }
      if (this.publicKeyCheckBox.isSelected()) {
        ComponentVerifier.notEmpty(this.publicKeyPathField, KEY_PATH_REQUIRED);
      }
      if ((this.certificateCheckBox.isSelected()) && (this.publicKeyCheckBox.isSelected())) {
        ComponentVerifier.isTrue(
          !new File(this.certificatePathField.getText()).getAbsolutePath().equals(new File(this.publicKeyPathField.getText()).getAbsolutePath()), this.certificatePathField, PATHS_DIFFER_MESSAGE);
      }
      
      return true;
    }
    catch (VerificationException localVerificationException)
    {
      new Notification(this.context, VERIFY_TITLE, localVerificationException
        .getMessage()).show();
      localVerificationException.getComponent().requestFocus();
    }
    return false;
  }
  
  private JFileChooser createCertificateFileChooser()
  {
    JFileChooser localJFileChooser = new JFileChooser();
    localJFileChooser.setDialogTitle(new StringResource(this.context, CERT_CHOOSER_TITLE).toString());
    localJFileChooser.setFileSelectionMode(0);
    localJFileChooser.setApproveButtonText(new StringResource(this.context, LITERALS[0]).toString());
    return localJFileChooser;
  }
  
  private JFileChooser createPublicKeyFileChooser()
  {
    JFileChooser localJFileChooser = new JFileChooser();
    localJFileChooser.setDialogTitle(new StringResource(this.context, KEY_CHOOSER_TITLE).toString());
    localJFileChooser.setFileSelectionMode(0);
    localJFileChooser.setApproveButtonText(new StringResource(this.context, LITERALS[0]).toString());
    return localJFileChooser;
  }
  
  private void initTexts()
  {
    this.header.setHeader(
      new StringResource(this.context, HEADER_TITLE).toString(), 
      new StringResource(this.context, HEADER_DESCRIPTION).toString());
    
    this.certificateCheckBox.setText(new StringResource(this.context, CERT_CHECKBOX_TEXT).toString());
    this.certificateFormatLabel.setText(new StringResource(this.context, CERT_FORMAT_TEXT).toString());
    this.rawCertificateButton.setText(LITERALS[2]);
    this.pemCertificateButton.setText(LITERALS[3]);
    this.jceCertificateButton.setText(LITERALS[7]);
    this.pemJceCertificateButton.setText(LITERALS[6]);
    this.publicKeyCheckBox.setText(new StringResource(this.context, KEY_CHECKBOX_TEXT).toString());
    this.publicKeyFormatLabel.setText(new StringResource(this.context, KEY_FORMAT_TEXT).toString());
    this.x509KeyButton.setText(LITERALS[2]);
    this.pemKeyButton.setText(LITERALS[3]);
    this.puttyKeyButton.setText(LITERALS[4]);
    this.sshKeyButton.setText(LITERALS[5]);
  }
  
  private void layoutComponents()
  {
    StandardPanel localStandardPanel = (StandardPanel)this.contentPanel;
    if (this.includeCertificate)
    {
      localStandardPanel.addCheckBox(this.certificateCheckBox, this.certificatePathField, this.certificateBrowseButton);
      
      JPanel localJPanel = new JPanel(new FlowLayout(0, 5, 0));
      localJPanel.add(this.rawCertificateButton);
      localJPanel.add(this.pemCertificateButton);
      localJPanel.add(this.jceCertificateButton);
      localJPanel.add(this.pemJceCertificateButton);
      localStandardPanel.addComponent(this.certificateFormatLabel, localJPanel);
      
      new EnablingController(this.certificateCheckBox, this.certificatePathField, this.certificateBrowseButton, this.rawCertificateButton, this.pemCertificateButton, this.jceCertificateButton, this.pemJceCertificateButton);
      
      this.certificateCheckBox.setSelected(true);
      ButtonGroup localButtonGroup = new ButtonGroup();
      localButtonGroup.add(this.rawCertificateButton);
      localButtonGroup.add(this.pemCertificateButton);
      localButtonGroup.add(this.jceCertificateButton);
      localButtonGroup.add(this.pemJceCertificateButton);
      this.rawCertificateButton.setSelected(true);
    }
    localStandardPanel.addCheckBox(this.publicKeyCheckBox, this.publicKeyPathField, this.publicKeyBrowseButton);
    
    JPanel localJPanel = new JPanel(new FlowLayout(0, 5, 0));
    localJPanel.add(this.x509KeyButton);
    localJPanel.add(this.pemKeyButton);
    localJPanel.add(this.puttyKeyButton);
    localJPanel.add(this.sshKeyButton);
    localStandardPanel.addComponent(this.publicKeyFormatLabel, localJPanel);
    
    new EnablingController(this.publicKeyCheckBox, this.publicKeyPathField, this.publicKeyBrowseButton, this.x509KeyButton, this.pemKeyButton, this.puttyKeyButton, this.sshKeyButton);
    
    this.publicKeyCheckBox.setSelected(!this.includeCertificate);
    ButtonGroup localButtonGroup = new ButtonGroup();
    localButtonGroup.add(this.x509KeyButton);
    localButtonGroup.add(this.pemKeyButton);
    localButtonGroup.add(this.puttyKeyButton);
    localButtonGroup.add(this.sshKeyButton);
    this.x509KeyButton.setSelected(true);
    localStandardPanel.finish();
  }
  
  static
  {
    String[] arrayOfString = new String[12];
    CERT_CHOOSER_TITLE = xorToString(toXorChars(""));
    CERT_PATH_REQUIRED = xorToString(toXorChars(""));
    KEY_PATH_REQUIRED = xorToString(toXorChars(""));
    HEADER_DESCRIPTION = xorToString(toXorChars(""));
    KEY_BROWSE_TEXT = xorToString(toXorChars(""));
    VERIFY_TITLE = xorToString(toXorChars(""));
    KEY_CHECKBOX_TEXT = xorToString(toXorChars(""));
    CERT_BROWSE_TEXT = xorToString(toXorChars(""));
    HEADER_TITLE = xorToString(toXorChars(""));
    PATHS_DIFFER_MESSAGE = xorToString(toXorChars(""));
    CERT_CHECKBOX_TEXT = xorToString(toXorChars(""));
    CERT_FORMAT_TEXT = xorToString(toXorChars(""));
    KEY_FORMAT_TEXT = xorToString(toXorChars(""));
    KEY_CHOOSER_TITLE = xorToString(toXorChars(""));
    arrayOfString[0] = xorToString(toXorChars(""));
    arrayOfString[1] = xorToString(toXorChars(""));
    arrayOfString[2] = xorToString(toXorChars(""));
    arrayOfString[3] = xorToString(toXorChars(""));
    arrayOfString[4] = xorToString(toXorChars(""));
    arrayOfString[5] = xorToString(toXorChars(""));
    arrayOfString[6] = xorToString(toXorChars(""));
    arrayOfString[7] = xorToString(toXorChars(""));
    arrayOfString[8] = xorToString(toXorChars(""));
    arrayOfString[9] = xorToString(toXorChars(""));
    arrayOfString[10] = xorToString(toXorChars(""));
    arrayOfString[11] = xorToString(toXorChars(""));
    LITERALS = arrayOfString;
  }
  
  // Decodes an obfuscated string constant.
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x29));
    }
    return arrayOfChar;
  }
  
  private static String xorToString(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++)
    {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 65;
        break;
      case 1: 
        j = 87;
        break;
      case 2: 
        j = 67;
        break;
      case 3: 
        j = 2;
        break;
      default: 
        j = 41;
      }
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
}
