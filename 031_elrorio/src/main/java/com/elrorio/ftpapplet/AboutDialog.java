package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog implements ActionListener, KeyListener, WindowListener {

   /** The context used by the application. */
   private AppContext owner = null;

   private JPanel contentPanel;
   private JPanel buttonPanel;
   private JLabel messageLabel;
   private JLabel secondLabel;
   private JLabel yearLabel;
   private JLabel iconLabel;
   private OkButton okButton;

   /** The path to the decorative icon image. */
   private static final String iconPath = decodeString(decodeChars(""));
   private static final String messageText = decodeString(decodeChars(""));
   private static final String appletMessage = decodeString(decodeChars(""));
   public static final String copyrightText = decodeString(decodeChars(""));
   public static final String secondText = decodeString(decodeChars(""));

   private static final String[] strings = {
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")) };

   public AboutDialog(AppContext appContext, JFrame parent, String title) {

      // Set the parent frame and the initial title.
      super(parent, title, true);
      this.owner = appContext;
      Container parentContainer = appContext.getContainer();

      // Add the window listener.
      addWindowListener(this);

      // Create the panels and the layout for displaying the message,
      // a decorative icon and the OK button.
      contentPanel = new JPanel();
      buttonPanel = new JPanel();
      int[] columnProperties = {};
      int[] rowProperties = {};
      int secondColumn = 4;
      HIGLayout layout = new HIGLayout(columnProperties, rowProperties);
      HIGConstraints constraints = new HIGConstraints();
      contentPanel.setLayout(layout);

      // Setup the labels.
      if (parentContainer instanceof JApplet) {
         // No decorative icon is shown, so the text uses the second column.
         secondColumn = 2;
         columnProperties = new int[] { 25, 0, 25 };
         layout = new HIGLayout(columnProperties, rowProperties);
         messageLabel = new JLabel(appletMessage);
         secondLabel = new JLabel(secondText);
      }
      if (!(parentContainer instanceof JApplet) || AppContext.debugFlag) {
         columnProperties = new int[] {};
         messageLabel = new JLabel(messageText);
         secondLabel = new JLabel(secondText);
      }
      Calendar cal = Calendar.getInstance();
      yearLabel = new JLabel(strings[0] + cal.get(Calendar.YEAR) + strings[2]);

      // Setup the OK button.
      okButton = new OkButton(this, this, owner, appContext
            .localize(strings[1]));
      buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
      buttonPanel.add(okButton);

      // Setup the icon unless running in applet mode.
      if (!(parentContainer instanceof JApplet)) {
         ImageIcon icon = new ImageIcon(AboutDialog.class
               .getResource(iconPath));
         iconLabel = new JLabel(icon);
         contentPanel.add(iconLabel, constraints.rcwh(2, 2, 1, 5));
      }

      contentPanel.add(messageLabel, constraints.rc(2, secondColumn));
      contentPanel.add(secondLabel, constraints.rc(4, secondColumn));
      contentPanel.add(yearLabel, constraints.rc(6, secondColumn));
      // Add the text panel and the button panel to the dialog.
      getContentPane().add(contentPanel, strings[4]);
      getContentPane().add(buttonPanel, strings[3]);

      // Set the properties of the dialog.
      setResizable(false);
      setSize(300, 200);
      contentPanel.setBackground(owner.getStatusColor());
      buttonPanel.setBackground(owner.getStatusColor());
      pack();

      // Set the dialog's location relative to the parent window.
      if (appContext.getContainer() instanceof JFrame) {
         setLocationRelativeTo(appContext.getContainer());
         if (!AppContext.debugFlag) {
            return;
         }
      }
      AppContext.centerWindow(this);
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() instanceof OkButton) {
         // Hide and destroy the dialog.
         setVisible(false);
         dispose();
      }
   }

   public void keyPressed(KeyEvent event) {}

   public void keyReleased(KeyEvent event) {}

   public void keyTyped(KeyEvent event) {}

   public void windowIconified(WindowEvent event) {}

   public void windowClosed(WindowEvent event) {}

   public void windowDeiconified(WindowEvent event) {}

   public void windowActivated(WindowEvent event) {}

   public void windowClosing(WindowEvent event) {
      dispose();
   }

   public void windowOpened(WindowEvent event) {}

   public void windowDeactivated(WindowEvent event) {}

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 27;

        return array;
    }

    private static String decodeString(char[] cipherText) {
        int len = cipherText.length;
        char[] clearText = cipherText;
        for (int i = 0; i < len; i++) {
            int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
            case 0:
                key = 31;
                break;
            case 1:
                key = 64;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 17;
                break;
            default:
                key = 27;
                break;
            }
            clearText[i] ^= key;
        }
        return (new String(clearText)).intern();
    }


}
