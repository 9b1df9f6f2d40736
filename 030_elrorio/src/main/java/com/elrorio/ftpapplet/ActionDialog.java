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
import javax.swing.JPanel;

public class ActionDialog extends JDialog implements ActionListener, KeyListener {
    private AppContext context;
    private JLabel messageLabel;
    private JPanel contentPanel;
    private JPanel buttonPanel;
    private static final String textKey;

    // dekodovani zasifrovaneho retezce
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        textKey = new String(chars).intern();
    }

    public ActionDialog(AppContext context, JFrame parent, String title) {
        super(parent, title, true);
        this.context = context;
        context.registerDialog(this);
        setBackground(context.getBackgroundColor());

        messageLabel = new JLabel(context.getLocalizedText(textKey));
        messageLabel.setForeground(context.getForegroundColor());

        int[] rowHeights = {};
        int[] colWidths = {11, 0, 11};
        HIGConstraints hc = new HIGConstraints();
        HIGLayout hl = new HIGLayout(colWidths, rowHeights);

        contentPanel = new JPanel();
        contentPanel.setLayout(hl);
        buttonPanel = new ActionPanel(context, this, this);

        contentPanel.add(messageLabel, hc.rc(2, 2));
        contentPanel.add(buttonPanel, hc.rc(4, 2, ""));

        getContentPane().add(contentPanel);
        pack();
    }

    public void actionPerformed(ActionEvent av) {
        handleAction((AWTEvent) av);
    }

    private void handleAction(AWTEvent av) {
        Object source = av.getSource();

        if (source instanceof OkButton) {
            new DownloadStarter(context).start();
            this.dispose();
            return;
        } else if (source instanceof CancelButton) {
            this.dispose();
        }
    }

    public void keyPressed(KeyEvent ke) {
    }

    public void keyReleased(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            handleAction((AWTEvent) ke);
        }
    }

    public void keyTyped(KeyEvent ke) {
    }
}
