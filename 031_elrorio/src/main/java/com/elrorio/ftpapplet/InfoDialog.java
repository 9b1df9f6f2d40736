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

public class InfoDialog extends JDialog implements ActionListener, KeyListener {

    private AppContext context;
    private ConfirmButton messagePanel;
    private JLabel messageLabel;

    /**
     * Construct an InfoDialog by specying the parent.
     *
     * @param parent the parent frame.
     * @param title the specified title.
     * @param message the specifed message.
     */
    public InfoDialog(AppContext appContext, JFrame parent, String title, String message) {

        super(parent, title, true);
        this.context = appContext;

        int[] x = {11, 0, 11};
        int[] y = {};

        setBackground(appContext.getDialogBackground());

        HIGLayout layout = new HIGLayout(x, y);
        HIGConstraints gbc = new HIGConstraints();

        getContentPane().setLayout(layout);

        messagePanel = new ConfirmButton(this, this, appContext, appContext.getLocalizedText(labelKey));
        messagePanel.setBackground(appContext.getButtonColor());
        messagePanel.setForeground(appContext.getButtonTextColor());

        messageLabel = new JLabel(message);
        messageLabel.setForeground(appContext.getForegroundColor());

        getContentPane().add(messageLabel, gbc.rc(2, 2));
        getContentPane().add(messagePanel, gbc.rc(4, 2, ""));

        pack();

    }

    /**
     * Command listener for button panel.
     *
     * @param event the associated action event.
     */
    public void actionPerformed(ActionEvent event) {
        this.handleEvent(event);
    }

    /**
     * Handle an event from the button panel.
     *
     * @param anuusedEvent the associated event.
     */
    private void handleEvent(AWTEvent anuusedEvent) {

        Object src = anuusedEvent.getSource();

        if (src instanceof ConfirmButton) {
            dispose();
        }

    }

    /**
     * Key Pressed listener.
     *
     * @param anuusedEvent the associated event.
     */
    public void keyPressed(KeyEvent anuusedEvent) {
    }

    /**
     * Key released listener.
     *
     * @param keyEvent the associated event
     */
    public void keyReleased(KeyEvent keyEvent) {

        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            handleEvent(keyEvent);
        }

    }

    /**
     * Key typed listener.
     *
     * @param anuusedEvent the associated event.
     */
    public void keyTyped(KeyEvent anuusedEvent) {
    }

    private final static String labelKey
            = charsToString(stringToChars(""));

    private static char[] stringToChars(String s)
    {
        char[] ac = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x13;
        return ac;
    }

    // Reverses the XOR encoding of the string constants.
    private static String charsToString(char[] ac)
    {
        int i = 0;
        for(int i1 = ac.length; i1 > i; i++)
        {
            char c = ac[i];
            int j=0;
            switch(i % 5)
            {
                default:
                    j = 19;
                    break;

                case 0:
                    j = 9;
                    break;

                case 1:
                    j = 9;
                    break;

                case 2:
                    j = 106;
                    break;

                case 3:
                    j = 17;
                    break;
            }
            ac[i] = (char)(c ^ j);
        }

        return (new String(ac)).intern();
    }
}
