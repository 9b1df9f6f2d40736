package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class FileChooserAction
  extends AbstractAction
{
  private final JFileChooser chooser;
  private final JTextField field;
  private File selectedFile;
  private static final String[] propertyKeys = {decode(toChars("")), decode(toChars(""))};

  public FileChooserAction(JFileChooser chooser,
                           JTextField field)
  {
    Assert.notNull(chooser);
    Assert.notNull(field);
    this.chooser = chooser;
    this.field = field;
    selectedFile = null;
  }

  public FileChooserAction(String name, char mnemonic, JFileChooser chooser, JTextField field)
  {
    this(chooser, field);
    putValue(propertyKeys[0], name);
    putValue(propertyKeys[1], new Integer(mnemonic));
  }

  public void actionPerformed(ActionEvent e)
  {
    if (selectedFile != null && selectedFile.exists())
    {
      chooser.setCurrentDirectory(selectedFile);
    }
    int option = chooser.showOpenDialog(null);
    if (option == JFileChooser.APPROVE_OPTION)
    {
      selectedFile = chooser.getSelectedFile();
      field.setText(selectedFile.getAbsolutePath());
    }
  }


  private static char[] toChars(String pString)
  {
    char[] chars = pString.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x57;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, len = chars.length; i < len; i++)
    {
      chars[i] ^= i % 5 == 2 ? (char) 0x53 :
                  i % 5 == 3 ? (char) 0x7a :
                  i % 5 == 1 ? (char) 0x47 :
                  i % 5 == 0 ? (char) 0x60 :
                               (char) 0x57;
    }
    return new String(chars).intern();
  }

}
