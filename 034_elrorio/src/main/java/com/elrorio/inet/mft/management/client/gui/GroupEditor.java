package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class GroupEditor
  extends AbstractWizardPanel
{
  private static final String defaultText = xorDecode(stringToChars(""));
  private final JLabel nameLabel = new MarkedLabel();
  private final JTextField nameField = new JTextField(20);
  private final JLabel pathLabel = new MarkedLabel();
  private final JTextField pathField = new JTextField(20);
  private final JRadioButton localRadio;
  private final JTextField localPathField;
  private final JButton browseButton;
  private final JRadioButton remoteRadio;
  private final JComboBox remoteComboBox;
  private static final String[] strings;
  
  public GroupEditor(EventContext context, ResourceDescriptor[] array)
  {
    super(context, new JPanel());
    
    this.pathField.setText(defaultText);
    this.localRadio = new JRadioButton();
    this.localPathField = new JTextField(20);
    JFileChooser localFileChooser = createFileChooser();
    String str1 = new StringResource(this.context, strings[10]).toString();
    String str2 = new StringResource(this.context, strings[9]).toString();
    this.browseButton = new JButton(
    
      new FileBrowseAction(
      str1, str2.charAt(0), localFileChooser, this.localPathField));
    
    this.remoteRadio = new JRadioButton();
    this.remoteRadio.setEnabled(array.length > 0);
    this.remoteComboBox = new JComboBox(array);
    this.remoteComboBox.setEnabled(array.length > 0);
    
    bindRadioButtons();
    applyTexts();
    layoutComponents();
  }
  
  public String getTitle()
  {
    return new StringResource(this.context, strings[0]).toString();
  }
  
  public Group getGroup()
  {
    Group localGroup = 
      new Group(this.nameField.getText(), 
      new VirtualFileDescriptor[] { createDescriptor() });
    return localGroup;
  }
  
  public boolean isCorrect()
  {
    try
    {
      ComponentVerifier.notEmpty(this.nameField, strings[3]);
      ComponentVerifier.notEmpty(this.pathField, strings[4]);
      
      try
      {
        VirtualPaths.resolve(VirtualPaths.emptyPath(), this.pathField.getText());
      }
      catch (Exception localException)
      {
        throw new VerificationException(this.pathField, strings[4]);
      }
      
      if (this.localRadio.isSelected()) {
        ComponentVerifier.notEmpty(this.localPathField, strings[2]);
      }
    }
    catch (VerificationException localVerificationException)
    {
      new Notification(this.context, strings[1], 
        localVerificationException.getMessage()).show();
      localVerificationException.getComponent().requestFocus();
      return false;
    }
    return true;
  }
  
  @Override
  public String toString()
  {
    return new StringResource(this.context, strings[12]).toString();
  }
  
  private JFileChooser createFileChooser()
  {
    JFileChooser localJFileChooser = new JFileChooser();
    localJFileChooser.setDialogTitle(
      new StringResource(this.context, strings[11]).toString());
    localJFileChooser.setFileSelectionMode(1);
    return localJFileChooser;
  }
  
  private void bindRadioButtons()
  {
    ButtonGroup localButtonGroup = new ButtonGroup();
    localButtonGroup.add(this.localRadio);
    localButtonGroup.add(this.remoteRadio);
    ActionListener localActionListener = createListener();
    this.localRadio.addActionListener(localActionListener);
    this.remoteRadio.addActionListener(localActionListener);
    this.localRadio.setSelected(true);
    updateFieldStates(this.localRadio);
  }
  
  private ActionListener createListener()
  {
    return new RadioSelectionListener(this);
  }
  
  private void updateFieldStates(JRadioButton paramJRadioButton)
  {
    boolean bool = paramJRadioButton.isSelected();
    if (paramJRadioButton == this.localRadio)
    {
      this.localPathField.setEnabled(bool);
      this.browseButton.setEnabled(bool);
      this.remoteComboBox.setEnabled(!bool);
      if (!GroupListPanel.trackingEnabled) {
        return;
      }
    }
    if (paramJRadioButton == this.remoteRadio)
    {
      this.localPathField.setEnabled(!bool);
      this.browseButton.setEnabled(!bool);
      this.remoteComboBox.setEnabled(bool);
    }
  }
  
  private void applyTexts()
  {
    this.nameLabel.setText(new StringResource(this.context, strings[6]).toString());
    this.pathLabel.setText(new StringResource(this.context, strings[5]).toString());
    this.localRadio.setText(new StringResource(this.context, strings[7]).toString());
    this.remoteRadio.setText(new StringResource(this.context, strings[8]).toString());
    
    AccessibilityHelper.setAccessibleTexts(toString(), getTitle());
  }
  
  private void layoutComponents()
  {
    this.contentPanel.setLayout(new MigLayout("", strings[15], strings[16]));
    
    this.contentPanel.add(this.nameLabel);
    this.contentPanel.add(this.nameField, strings[18]);
    
    this.contentPanel.add(this.pathLabel);
    this.contentPanel.add(this.pathField, strings[17]);
    
    this.contentPanel.add(this.localRadio);
    this.contentPanel.add(this.localPathField, strings[14]);
    this.contentPanel.add(this.browseButton, strings[13]);
    
    this.contentPanel.add(this.remoteRadio);
    this.contentPanel.add(this.remoteComboBox, strings[13]);
  }
  
  private VirtualFileDescriptor createDescriptor()
  {
    VirtualFileDescriptor localVirtualFileDescriptor;
    if (this.localRadio.isSelected())
    {
      localVirtualFileDescriptor = new VirtualLocalFileDescriptor(this.pathField.getText(), new AccessPermissions(), 
        this.localPathField.getText(), true);
      return localVirtualFileDescriptor;
    }
    ResourceDescriptor localResourceDescriptor = (ResourceDescriptor)this.remoteComboBox.getSelectedItem();
    VirtualRemoteFileDescriptor localVirtualRemoteFileDescriptor = new VirtualRemoteFileDescriptor();
    localVirtualRemoteFileDescriptor.setName(localResourceDescriptor.getName());
    localVirtualRemoteFileDescriptor.setPath(this.pathField.getText());
    localVirtualRemoteFileDescriptor.setAccessPermissions(new AccessPermissions());
    return localVirtualRemoteFileDescriptor;
  }
  
  static void updateFieldStatesFor(GroupEditor paramGroupEditor, JRadioButton paramJRadioButton)
  {
    paramGroupEditor.updateFieldStates(paramJRadioButton);
  }
  
  private static char[]stringToChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x18));
    }
    return arrayOfChar;
  }
  
  static
  {
    String[] arrayOfString = new String[19];
    
    int i = 0;
    arrayOfString[(i++)] = xorDecode(stringToChars(""));
    arrayOfString[i] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    arrayOfString[(i += 1)] = xorDecode(stringToChars(""));
    strings = arrayOfString;
  }
  
  private static String xorDecode(char[] paramArrayOfChar) {
    char[] arrayOfChar = paramArrayOfChar;
    for (int j = 0; arrayOfChar.length > j; j++) {
      int key;
      switch (j % 5) {
      case 0:  key = 0xE; break;
      case 1:  key = 0x7F; break;
      case 2:  key = 0x21; break;
      case 3:  key = 'X'; break;
      default:  key = 0x18;
      }
      arrayOfChar[j] = ((char)(arrayOfChar[j] ^ key));
    }
    return new String(arrayOfChar).intern();
  }
}
