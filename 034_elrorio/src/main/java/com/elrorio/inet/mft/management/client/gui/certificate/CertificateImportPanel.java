package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.FileBrowseAction;
import com.elrorio.inet.mft.management.client.gui.AbstractWizardPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.SimpleFileFilter;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.JCECertificateChainFile;
import com.elrorio.util.keystore.PEMCertificateChainFile;
import com.elrorio.util.keystore.PKCS7CertifcateChainFile;
import com.elrorio.util.keystore.RawCertificateFile;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class CertificateImportPanel
  extends AbstractWizardPanel
{
  public static final String titleKey = decode(encode(""));
  public static final String descriptionKey = decode(encode(""));
  
  private static final String fileLabelKey = decode(encode(""));
  private static final String browseKey = decode(encode(""));
  private static final String passwordLabelKey = decode(encode(""));
  private static final String aliasLabelKey = decode(encode(""));
  
  private static final String errorTitleKey = decode(encode(""));
  private static final String fileRequiredKey = decode(encode(""));
  
  private static final String chooserTitleKey = decode(encode(""));
  private static final String[] certExtensions = {
    decode(encode("")),
    decode(encode("")),
    decode(encode("")),
    decode(encode("")),
    decode(encode("")),
    decode(encode("")),
    decode(encode("")) };
  
  private static final String filterDescriptionKey = decode(encode(""));
  
  private static final int fieldColumns = 20;
  private final JLabel fileLabel = new MarkedLabel();
  private final JTextField fileField = new JTextField(20);
  private final JButton browseButton = new JButton(new FileBrowseAction(new StringResource(this.context, browseKey).toString(), '\000', createFileChooser(), this.fileField));
  
  private final JLabel passwordLabel = new JLabel();
  private final JPasswordField passwordField = new JPasswordField(20);
  private final JLabel aliasLabel = new JLabel();
  private final JTextField aliasField = new JTextField(20);
  private static final String[] providerArgs = { decode(encode("")), decode(encode("")), decode(encode("")) };
  
  public CertificateImportPanel(EventContext context)
  {
    super(context, new StandardPanel());
    initLabels();
    layoutFields();
  }
  
  public CertificateChainImporter[] getImporters()
  {
    File file = new File(this.fileField.getText());
    JCECertificateChainFile jceCertificateChainFile = new JCECertificateChainFile(providerArgs[0], file, this.aliasField.getText());
    
    jceCertificateChainFile.setPassword(this.passwordField.getPassword());
    
    JCECertificateChainFile jceCertificateChainFileProvider = new JCECertificateChainFile(providerArgs[2], providerArgs[1], file, this.aliasField.getText());
    
    jceCertificateChainFileProvider.setPassword(this.passwordField.getPassword());
    
    PKCS7CertifcateChainFile pkcs7CertifcateChainFile = new PKCS7CertifcateChainFile(file);
    
    PEMCertificateChainFile pemCertificateChainFile = new PEMCertificateChainFile(file);
    
    RawCertificateFile rawCertificateFile = new RawCertificateFile(file);
    
    return new CertificateChainImporter[] { pemCertificateChainFile, jceCertificateChainFile, jceCertificateChainFileProvider, pkcs7CertifcateChainFile, rawCertificateFile };
  }
  
  public boolean isCorrect()
  {
    try
    {
      ComponentVerifier.notEmpty(this.fileField, fileRequiredKey);
      
      return true;
    }
    catch (VerificationException e)
    {
      (
      
        new Notification(this.context, errorTitleKey, e.getMessage()))
        .show();
      e.getComponent().requestFocus();
    }
    return false;
  }
  
  private JFileChooser createFileChooser()
  {
    JFileChooser result = new JFileChooser();
    
    String chooserTitle = new StringResource(this.context, chooserTitleKey).toString();
    
    result.setDialogTitle(chooserTitle);
    
    String filterDescription = new StringResource(this.context, filterDescriptionKey).toString();
    
    result.setFileFilter(new SimpleFileFilter(filterDescription, certExtensions));
    
    return result;
  }
  
  private void initLabels()
  {
    this.fileLabel.setText(new StringResource(this.context, fileLabelKey).toString());
    
    this.passwordLabel.setText(new StringResource(this.context, passwordLabelKey).toString());
    
    this.aliasLabel.setText(new StringResource(this.context, aliasLabelKey).toString());
    
    header.setHeader(new StringResource(this.context, titleKey).toString(), new StringResource(this.context, descriptionKey).toString());
  }
  
  private void layoutFields()
  {
    StandardPanel panel = (StandardPanel)this.contentPanel;
    panel.addTextField(this.fileLabel, this.fileField, this.browseButton);
    
    panel.addTextField(this.passwordLabel, this.passwordField);
    panel.addTextField(this.aliasLabel, this.aliasField);
    
    panel.finish();
  }
  
  private static char[] encode(String text)
  {
    char[] cArray = text.toCharArray();
    if (cArray.length < 2) {
      cArray[0] ^= '!';
    }
    return cArray;
  }
  
  // Reverses the position-dependent XOR applied to the stored keys
  private static String decode(char[] cArray)
  {
    for (int i = 0; i < cArray.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 0x30;
        break;
      case 1: 
        key = 0x5B;
        break;
      case 2: 
        key = 0x68;
        break;
      case 3: 
        key = 0x11;
        break;
      default: 
        key = 0x21;
      }
      cArray[i] = ((char)(cArray[i] ^ key));
    }
    return new String(cArray).intern();
  }
}
