package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ConfirmDialog3 extends JDialog
    implements ActionListener, KeyListener
{

    public ConfirmDialog3(AppContext appContext, JFrame owner, String title, String message)
    {
        super(owner, title, true);
        this.owner = appContext;
        int layoutX[] = {
            11, 0, 11
        };
        int layoutY[] = new int[0];
        setBackground(this.owner.getErrorColor());
        HIGLayout higLayout = new HIGLayout(layoutX, layoutY);
        HIGConstraints higConstraints = new HIGConstraints();
        getContentPane().setLayout(higLayout);
        confirmButton = new OkButton(this, this, appContext, this.owner.localize(lookupKey));
        confirmButton.setBackground(this.owner.getForegroundColor());
        confirmButton.setForeground(this.owner.getSelectionColor());
        messageLabel = new JLabel(message);
        messageLabel.setForeground(this.owner.getWarningColor());
        getContentPane().add(messageLabel, higConstraints.rc(2, 2));
        getContentPane().add(confirmButton, higConstraints.rc(4, 2, ""));
        pack();
    }

    public void keyPressed(KeyEvent evt)
    {
    }

    public void keyReleased(KeyEvent evt)
    {
        if(evt.getKeyCode() == 10)
            dismissIfButton(evt);
    }

    public void keyTyped(KeyEvent evt)
    {
    }

    public void actionPerformed(ActionEvent evt)
    {
        dismissIfButton(evt);
    }

    private void dismissIfButton(AWTEvent evt)
    {
        if(evt.getSource() instanceof OkButton)
            dispose();
    }

    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x7d;
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            byte b = 0;
            switch(i % 5)
            {
            case 0: // '\0'
                b = 110;
                break;

            case 1: // '\001'
                b = 68;
                break;

            case 2: // '\002'
                b = 124;
                break;

            case 3: // '\003'
                b = 22;
                break;

            case 4: // '\004'
            default:
                b = 125;
                break;
            }
            chars[i] = (char)(c ^ b);
        }

        return (new String(chars)).intern();
    }

    private AppContext owner;
    private OkButton confirmButton;
    private JLabel messageLabel;
    private static final String lookupKey = xorToString(toXorChars(""));
}
