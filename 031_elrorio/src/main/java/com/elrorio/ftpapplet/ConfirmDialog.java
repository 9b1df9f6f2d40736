package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ConfirmDialog
  extends JDialog
  implements ActionListener
{
  private JButton okButton = null;
  private JButton cancelButton = null;
  private JLabel messageLabel = null;
  private FtpBrowser owner = null;
  private OverwriteChoice result = OverwriteChoice.CANCEL;
  private static final String[] labels = { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
  
  public ConfirmDialog(FtpBrowser br, String name)
  {
    super(br.getParentFrame(), br.localize(labels[3]));
    setDefaultCloseOperation(0);
    this.owner = br;
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = 2;
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0D;
    c.gridwidth = 3;
    c.insets = new Insets(0, 20, 0, 0);
    String text = this.owner.formatMessage(labels[0], new String[] { name });
    this.messageLabel = new JLabel(text);
    add(this.messageLabel, c);
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    c.weightx = 0.4D;
    c.insets = new Insets(4, 0, 0, 0);
    add(Box.createRigidArea(new Dimension(150, 25)), c);
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 0.3D;
    c.insets = new Insets(4, 0, 0, 2);
    this.okButton = new JButton(this.owner.localize(labels[1]));
    this.okButton.addActionListener(this);
    this.okButton.setActionCommand(labels[4]);
    add(this.okButton, c);
    c.gridx = 2;
    c.gridy = 1;
    c.weightx = 0.3D;
    c.insets = new Insets(4, 0, 0, 5);
    this.cancelButton = new JButton(this.owner.localize(labels[5]));
    this.cancelButton.addActionListener(this);
    this.cancelButton.setActionCommand(labels[2]);
    add(this.cancelButton, c);
    this.okButton.requestFocus();
    setSize(350, 100);
    setResizable(false);
    setModal(true);
    setBackground(br.getStatusColor());
    if ((br.getContainer() instanceof JFrame))
    {
      setLocationRelativeTo(br.getContainer());
      if (FtpBrowser.debugMode) {
        FtpBrowser.centerWindow((Window) this);
      }
    }
    else
    {
      FtpBrowser.centerWindow((Window) this);
    }
    setVisible(true);
  }
  
  public OverwriteChoice getResult()
  {
    return this.result;
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (event.getActionCommand().equals(labels[2]))
    {
      this.result = OverwriteChoice.CANCEL;
      if (!FtpBrowser.debugMode)
      {
        setVisible(false);
        return;
      }
    }
    if (event.getActionCommand().equals(labels[4]))
    {
      this.result = OverwriteChoice.OK;
    }
    setVisible(false);
  }
  
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x5F));
    }
    return chars;
  }
  
  private static String fromXorChars(char[] chars)
  {
    for (int i = 0;; i++)
    {
      int end = chars.length;
      if (end <= i) {
        break;
      }
      end = chars[i];
      switch (i % 5)
      {
      case 0: 
        end ^= 0x65;
        break;
      case 1: 
        end ^= 0x70;
        break;
      case 2: 
        end ^= 0x1A;
        break;
      case 3: 
        end ^= 0x51;
        break;
      default: 
        end ^= 0x5F;
      }
      char c = (char)end;
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
