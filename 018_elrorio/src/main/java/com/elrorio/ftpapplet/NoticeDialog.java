/*
 * A modal notice dialog shows one localized message above a row of buttons, and this dialog
 * listens for both clicks and key releases on them. Both kinds of event go through one handler,
 * which decides by the source component's type whether to start a background connection task
 * before closing. The message text comes from a key that is decoded once when the class loads.
 */
package com.elrorio.ftpapplet;

import java.awt.AWTEvent;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NoticeDialog extends JDialog implements ActionListener,
        KeyListener {

    private AppContext context;
    private JLabel messageLabel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private static final String messageKey;
    
    /**
     * The dialog registers itself with the context before its components are built; the label and
     * button row are stacked in a two-row grid, and pack() sizes the window to them.
     */
    public NoticeDialog(AppContext app, JFrame parentFrame, String title) {
        super(parentFrame, title, true);
        context = app;
        app.registerDialog(this);
        getContentPane().setBackground(app.getBackgroundColor());
        messageLabel = new JLabel(app.getLocalizedText(messageKey));
        messageLabel.setHorizontalAlignment(0);
        messageLabel.setBackground(app.getLabelBackground());
        messageLabel.setForeground(app.getLabelForeground());
        mainPanel = new JPanel();
        mainPanel.setBackground(app.getBackgroundColor());
        mainPanel.setLayout(new GridLayout(2, 1));
        buttonPanel = new ButtonRowPanel(app, this, this);
        mainPanel.add(messageLabel);
        mainPanel.add(buttonPanel);
        getContentPane().add(mainPanel);
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        handleEvent(actionEvent);
    }

    /**
     * Clicks and Enter releases share this handler, so any button type it checks behaves the same
     * from mouse or keyboard.
     */
    private void handleEvent(AWTEvent awtEvent) {
        int flag = TransferItem.activeCount;
        Object obj = awtEvent.getSource();

        if(obj instanceof KeyedButton2) {
            Thread aThread = new ConnectionTask(context);
            aThread.start();
            dispose();
           
            // When the count read at the start is nonzero, control falls through to the
            // KeyedButton test below.
            if(flag == 0)  return;
        }

        if(obj instanceof KeyedButton) {
            dispose();
        }
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        // Key code 10 is KeyEvent.VK_ENTER.
        if(keyEvent.getKeyCode() == 10)
            handleEvent(keyEvent);
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
    }

    static 
    {
        String decoded = decrypt(toKeyChars(""), 37);
        messageKey = decoded;
    }

    /**
     * Only a one-character string has its char XORed with 0x25 before decoding.
     */
    private static char[] toKeyChars(String key) {
        char k[] = key.toCharArray();
        if(k.length < 2)
            k[0] ^= 0x25;
        return k;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask repeats every seven positions; with key
     * 37 the first char is XORed with 0x25 ^ 0x35 = 0x10.
     */
    private static String decrypt(char chars[], int key) {
        for(int j = 0; j < chars.length; j++) {
            int mask;
            switch(j % 7)
            {
                case 0:
                mask = 0x35;
                break;

                case 1:
                mask = 0x75;
                break;

                case 2:
                mask = 0x42;
                break;

                case 3:
                mask = 0x49;
                break;

                case 4:
                mask = 0x56;
                break;

                case 5:
                mask = 0x58;
                break;

                default:
                mask = 0x25;
                break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
