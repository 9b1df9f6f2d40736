package com.elrorio.ftpapplet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class KeyPathDialog extends JDialog implements ActionListener, WindowListener {

    private JTextField pathField = null;
    private boolean cancelled = false;
    private boolean confirmed = false;

    private JButton okButton = null;
    private JButton cancelButton = null;

    private FtpBrowser owner = null;

    private String result = null;

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public KeyPathDialog(FtpBrowser owner) {
        super();
        int flag = ControlFlags.state;
        this.owner = owner;

        GridLayout mainLayout = new GridLayout(2, 1);
        setLayout(mainLayout);
        this.addWindowListener(this);

        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        pathField = new JTextField();
        pathField.setPreferredSize(new Dimension(300, 22));

        JLabel pathLabel = new JLabel(strings[1]);
        pathLabel.setVerticalTextPosition(SwingConstants.CENTER);
        pathLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        inputPanel.add(pathLabel);
        inputPanel.add(pathField);
        inputPanel.setBackground(owner.getStatusColor());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(owner.getStatusColor());
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton = new JButton(strings[2]);
        okButton.setPreferredSize(new Dimension(75, 25));
        okButton.setVerticalTextPosition(SwingConstants.CENTER);
        okButton.setHorizontalTextPosition(SwingConstants.CENTER);
        okButton.addActionListener(this);
        buttonPanel.add(okButton);

        cancelButton = new JButton(strings[0]);
        cancelButton.setPreferredSize(new Dimension(75, 25));
        cancelButton.setVerticalTextPosition(SwingConstants.CENTER);
        cancelButton.setHorizontalTextPosition(SwingConstants.CENTER);
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);

        this.getRootPane().setDefaultButton(okButton);

        add(inputPanel);
        add(buttonPanel);
        setBackground(owner.getStatusColor());
        this.setTitle(owner.localize(strings[3]));
        this.setModal(true);
        pack();

        setLocationRelativeTo(owner.getParentFrame());
        if (flag != 0) {
            Message.flag = !Message.flag;
        }
    }

    public void showDialog() {
        this.setVisible(true);
    }

    public void setCancelled(boolean c) {
        cancelled = c;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getResult() {
        return result;
    }

    public void actionPerformed(ActionEvent event) {
        int flag = ControlFlags.state;

        if (event.getSource().equals(okButton)) {
            String temp = pathField.getText();
            if (temp.trim().length() > 0) {
                if (temp.endsWith(strings[6])) {
                    result = temp;
                    setVisible(false);
                    dispose();
                    if (flag != 0) {
                        JOptionPane.showMessageDialog(
                                this,
                                owner.localize(strings[5]),
                                owner.localize(strings[4]),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(
                            this,
                            owner.localize(strings[5]),
                            owner.localize(strings[4]),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        if (event.getSource().equals(cancelButton)) {
            this.setCancelled(true);
            this.setVisible(false);
        }
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowClosing(WindowEvent event) {
        this.setCancelled(true);
    }

    public void windowDeactivated(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowOpened(WindowEvent event) {
    }

    private static char[] toXorChars(String st) {
        char[] chars = st.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'u';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 'W'; break;
                case 1: key = 'W'; break;
                case 2: key = '('; break;
                case 3: key = 'W'; break;
                default: key = 'u'; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
