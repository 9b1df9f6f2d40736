package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JPanel;

public class TextInputRow extends JPanel
{
  private ConfirmButton confirmButton;
  private ActionInput actionInput;
  private static final String[] labels;

  static
  {
    String[] arrayOfString = new String[2];

    arrayOfString[0] = xorDecode(toXorChars(""));
    arrayOfString[1] = xorDecode(toXorChars(""));
    labels = arrayOfString;
  }

  public TextInputRow(FtpAppletController paramFtpAppletController, ActionListener paramActionListener, KeyListener paramKeyListener, Dimension paramDimension)
  {
    this.confirmButton = new ConfirmButton(paramActionListener, paramKeyListener, paramFtpAppletController,
      paramFtpAppletController.getMessage(labels[0]));
    this.actionInput = new ActionInput(paramActionListener, paramKeyListener, paramFtpAppletController,
      paramFtpAppletController.getMessage(labels[1]));
    setBackground(paramFtpAppletController.getDialogBackground());

    GridBagLayout localGridBagLayout = new GridBagLayout();
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.fill = 2;

    setLayout(localGridBagLayout);
    int i = paramDimension.width / 3;
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 0.5D;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);
    add(Box.createRigidArea(new Dimension(i, 25)), localGridBagConstraints);
    localGridBagConstraints.gridx = 1;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 0.25D;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);
    add(this.confirmButton, localGridBagConstraints);
    localGridBagConstraints.gridx = 2;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 0.25D;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);
    add(this.actionInput, localGridBagConstraints);
  }

  public TextInputRow(FtpAppletController paramFtpAppletController, ActionListener paramActionListener, KeyListener paramKeyListener, Dimension paramDimension, boolean paramBoolean)
  {
    this.confirmButton = new ConfirmButton(paramActionListener, paramKeyListener, paramFtpAppletController,
      paramFtpAppletController.getMessage(labels[0]));
    this.actionInput = new ActionInput(paramActionListener, paramKeyListener, paramFtpAppletController,
      paramFtpAppletController.getMessage(labels[1]));
    setBackground(paramFtpAppletController.getDialogBackground());

    GridBagLayout localGridBagLayout = new GridBagLayout();
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.fill = 2;

    setLayout(localGridBagLayout);
    int i = paramDimension.width / 3;
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 0.5D;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);
    add(Box.createRigidArea(new Dimension(i, 25)), localGridBagConstraints);
    localGridBagConstraints.gridx = 1;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 0.25D;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);

    this.confirmButton.setEnabled(paramBoolean);
    add(this.confirmButton, localGridBagConstraints);
    localGridBagConstraints.gridx = 2;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 0.25D;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);
    add(this.actionInput, localGridBagConstraints);
  }

  public void setConfirmEnabled(boolean paramBoolean) {
    this.confirmButton.setEnabled(paramBoolean);
  }

  public TextInputRow(FtpAppletController paramFtpAppletController, ActionListener paramActionListener, KeyListener paramKeyListener)
  {
    this.confirmButton = new ConfirmButton(paramActionListener, paramKeyListener, paramFtpAppletController,
      paramFtpAppletController.getMessage(labels[0]));
    this.actionInput = new ActionInput(paramActionListener, paramKeyListener, paramFtpAppletController,
      paramFtpAppletController.getMessage(labels[1]));
    GridBagLayout localGridBagLayout = new GridBagLayout();
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.fill = 2;

    setLayout(localGridBagLayout);
    setBackground(paramFtpAppletController.getDialogBackground());
    int i = 100;
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);
    add(Box.createRigidArea(new Dimension(i, 25)), localGridBagConstraints);
    localGridBagConstraints.gridx = 1;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 0.75D;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);
    add(this.confirmButton, localGridBagConstraints);
    localGridBagConstraints.gridx = 2;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.insets = new Insets(3, 0, 0, 0);
    add(this.actionInput, localGridBagConstraints);
  }

  // Decodes the obfuscated string constants.
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      arrayOfChar[0] ^= 0x4a;
    }
    return arrayOfChar;
  }

  private static String xorDecode(char[] paramArrayOfChar)
  {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 74;
          break;
      }
      paramArrayOfChar[i] = (char) (paramArrayOfChar[i] ^ key);
    }
    return new String(paramArrayOfChar).intern();
  }
}
