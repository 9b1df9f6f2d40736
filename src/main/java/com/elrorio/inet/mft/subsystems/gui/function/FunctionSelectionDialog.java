package com.elrorio.inet.mft.subsystems.gui.function;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class FunctionSelectionDialog
{
   private static final Dimension dialogSize = new Dimension(300, 300);

   private final Resources resources;
   private final JDialog dialog;
   private final JLabel  messageLabel;
   private final JList   functionList;
   private final JButton runButton, okButton, cancelButton;
   private FunctionSelectionListener listener;

   public FunctionSelectionDialog(Component parent)
   {
      resources = new Resources(stringTable[9]);
      dialog = UITools.createDialog(parent);
      messageLabel = new JLabel();
      functionList = new JList();
      runButton = new JButton();
      okButton = new JButton();
      cancelButton = new JButton();

      initialize();
   }

   public void display(FunctionSelectionListener listener)
   {
      Assert.notNull(listener);
      this.listener = listener;

      dialog.setVisible(true);
   }

   public void disposeDialog()
   {
      dialog.dispose();
   }

   @SuppressWarnings("unchecked")
   public void setItems(List<String> items)
   {
      functionList.setModel(new FunctionListModel(this, items));

      if (!items.isEmpty())
      {
         functionList.setSelectedIndex(0);
      }
   }

   public String getSelectedItem()
   {
      return functionList.getSelectedValue() != null ? functionList.getSelectedValue().toString() : "";
   }

   public void runSelected()
   {
      String selected = getSelectedItem();
      if (selected.length() > 0)
      {
         listener.onRun(this, selected);
      }
   }

   public void confirmSelected()
   {
      String selected = getSelectedItem();
      if (selected.length() > 0)
      {
         listener.onComplete(this, selected);
      }
   }

   public void cancel()
   {
      listener.onCancel(this);
   }

   public void onClose()
   {
      cancel();
   }

   public void onListClicked(MouseEvent e)
   {
      // a double click confirms the selection
      if (e.getClickCount() >= 2)
      {
         confirmSelected();
      }
   }

   public Component getDialog()
   {
      return dialog;
   }

   private void initialize()
   {
      functionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      addListeners();

      dialog.setContentPane(createContentPane());
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      dialog.setModal(true);
      dialog.setSize(dialogSize);
      dialog.setLocationRelativeTo(dialog.getParent());
      setupKeyStrokes();
      loadTexts();
   }

   private JComponent createContentPane()
   {
      JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
      contentPanel.add(createTopPanel(), stringTable[6]);
      contentPanel.add(createCenterPanel(), stringTable[8]);
      contentPanel.add(createButtonPanel(), stringTable[7]);

      return contentPanel;
   }

   private JPanel createTopPanel()
   {
      JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
      topPanel.setBackground(Color.WHITE);
      topPanel.add(messageLabel);
      topPanel.setBorder(new ButtomEtchedBorder());

      return topPanel;
   }

   private JPanel createCenterPanel()
   {
      JPanel centerPanel = new JPanel(new BorderLayout(0, 0));
      centerPanel.add(new JScrollPane(functionList), stringTable[8]);
      centerPanel.setBorder(UITools.createDataBorder());

      return centerPanel;
   }

   private JPanel createButtonPanel()
   {
      JPanel buttonPanel = new JPanel(new MigLayout(stringTable[1], stringTable[0], ""));
      buttonPanel.add(runButton, stringTable[2]);
      buttonPanel.add(okButton, stringTable[3]);
      buttonPanel.add(cancelButton);
      buttonPanel.setBorder(UITools.createRecommendedBorder());

      return buttonPanel;
   }

   private void addListeners()
   {
      dialog.addWindowListener(new DialogCloseAdapter(this));
      functionList.addMouseListener(new ListClickAdapter(this));
      runButton.addActionListener(new RunButtonListener(this));
      okButton.addActionListener(new OkButtonListener(this));
      cancelButton.addActionListener(new CancelButtonListener(this));
   }

   private void setupKeyStrokes()
   {
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, stringTable[5], okButton.getAction());
      UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, stringTable[4], cancelButton.getAction());
   }

   private void loadTexts()
   {
      dialog.setTitle(resources.getString(stringTable[12]));
      messageLabel.setText(resources.getString(stringTable[13]));
      runButton.setText(resources.getString(stringTable[17]));
      runButton.setMnemonic(resources.getChar(stringTable[14]));
      okButton.setText(resources.getString(stringTable[11]));
      okButton.setMnemonic(resources.getChar(stringTable[10]));
      cancelButton.setText(resources.getString(stringTable[16]));
      cancelButton.setMnemonic(resources.getChar(stringTable[15]));

      UITools.makeSameWidth(okButton, cancelButton);
   }

   public static boolean reverseFlag;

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
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars(""))
   };

   private static char[] stringToChars(String s)
   {
      char[] result = s.toCharArray();
      if(result.length < 2)
      {
         result[0] ^= 0x70;
      }
      return result;
   }

   private static String decodeString(char[] value)
   {
      for(int i = 0, length = value.length; i < length; i++)
      {
         value[i] ^= ( i  % 5 == 0 ? 0x04 : i  % 5 == 1 ? 0x42 : i  % 5 == 2 ? 0x0C :           i  % 5 == 3 ?
               0x61 : 0x70);
      }
      return new String(value).intern();
   }
}
