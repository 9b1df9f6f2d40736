package com.elrorio.inet.mft.subsystems.gui.function;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

public class ReportDialog2
{
   private static final String firstToken   = decodeString(stringToChars(""));
   private static final String secondToken  = decodeString(stringToChars(""));
   private static final String thirdToken   = decodeString(stringToChars(""));
   private static final String contentType  = decodeString(stringToChars(""));
   private static final Dimension dialogSize = new Dimension(720, 590);
   private final Resources resources;
   private final JDialog dialog;
   private final JTextPane textPane;
   private final JButton okButton;
   private ReportDialogListener listener;

   public ReportDialog2(Component parent)
   {
      resources = new Resources(stringTable[11]);
      dialog = UITools.createDialog(parent);
      textPane = new JTextPane();
      okButton = new JButton();

      initialize();
   }

   public void show(ReportDialogListener listener, Resources resources)
   {
      Assert.notNull(listener);
      this.listener = listener;

      String message = buildMessage(resources);
      textPane.setText(message);
      dialog.setVisible(true);
   }

   public void showMessageAndNotify(ReportDialogListener listener)
   {
      JOptionPane.showMessageDialog(dialog.getParent(), resources.getString(stringTable[6]), resources.getString(stringTable[7]), JOptionPane.ERROR_MESSAGE);
      listener.onAcknowledge(this);
   }

   public void close()
   {
      dialog.setVisible(false);
      dialog.dispose();
   }

   private void initialize()
   {
      configureDialog();
      addListeners();
      loadTexts();
   }

   private void configureDialog()
   {
      dialog.setContentPane(createContentPane());
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      dialog.setModal(true);
      dialog.setSize(dialogSize);
      dialog.setLocationRelativeTo(dialog.getParent());
   }

   private Container createContentPane()
   {
      JPanel contentPane = new JPanel(new BorderLayout(0, 0));
      contentPane.add(createTextPanel(), stringTable[0]);
      contentPane.add(createButtonPanel(), stringTable[1]);

      return contentPane;
   }

   private Component createTextPanel()
   {
      JPanel textPanel = new JPanel(new BorderLayout(0, 0));
      textPane.setContentType(contentType);
      textPane.setEditable(false);
      textPanel.add(new JScrollPane(textPane), stringTable[0]);
      textPanel.setBorder(UITools.createDataBorder());

      return textPanel;
   }

   private JPanel createButtonPanel()
   {
      JPanel buttonPanel = new JPanel(new MigLayout(stringTable[9], stringTable[8], ""));
      buttonPanel.add(okButton, stringTable[10]);
      buttonPanel.setBorder(UITools.createRecommendedBorder());

      return buttonPanel;
   }

   private void addListeners()
   {
      dialog.addWindowListener(new ReportCloseAdapter(this));
      okButton.addActionListener(new ReportOkListener(this));

      setupEscapeKey();
   }

   private String buildMessage(Resources resources)
   {
      String messageFormat = this.resources.getString(stringTable[5]);
      String firstValue = resources.getString(stringTable[4]);
      String secondValue = resources.getString(stringTable[3]);
      String thirdValue = resources.getString(stringTable[2]);

      return messageFormat.replace(firstToken, firstValue)
            .replace(secondToken, secondValue)
            .replace(thirdToken, thirdValue);
   }

   protected void notifyCancel()
   {
      listener.onCancel(this);
   }

   protected void onClose()
   {
      notifyCancel();
   }

   private void setupEscapeKey()
   {
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, stringTable[12], okButton.getAction());
   }

   private void loadTexts()
   {
      dialog.setTitle(resources.getString(stringTable[13]));
      okButton.setText(resources.getString(stringTable[15]));
      okButton.setMnemonic(resources.getChar(stringTable[14]));
   }

   private static final String[] stringTable = new String[] {
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars(""))
   };

   private static char[] stringToChars(String s)
   {
      char[] result = s.toCharArray();
      if(result.length < 2)
      {
         result[0] ^= 0x33;
      }
      return result;
   }

   private static String decodeString(char[] value)
   {
      for(int i = 0, length = value.length; i < length; i++)
      {
         value[i] ^= ( i  % 5 == 0 ? 0x26 : i  % 5 == 1 ? 0x15 : i  % 5 == 2 ? 0x26 :           i  % 5 == 3 ?
               0x31 : 0x33);
      }
      return new String(value).intern();
   }
}
