package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PatternInputDialog extends JDialog implements KeyListener, ActionListener, WindowListener {

    private JTextField patternField = null;
    private boolean cancelled = false;
    private boolean wildcardAdded = false;
    final AppContext2 client;
    private static final String[] messages = new String[]{"".intern(),
                                                             "".intern(),
                                                             "".intern(),
                                                             "".intern()};

    public PatternInputDialog(final AppContext2 client) {
        super(JOptionPane.getFrameForComponent(AppContext2.getParentComponent(client)),
                 true);
        this.client = client;
        addWindowListener(this);
        JPanel pnlPattern = new JPanel();

        pnlPattern.setLayout(new FlowLayout());
        patternField = new JTextField();
        patternField.setPreferredSize(new Dimension(200, 22));
        patternField.addKeyListener(this);

        JLabel label = new JLabel(messages[3]);
        label.setVerticalTextPosition(JLabel.CENTER);
        label.setHorizontalTextPosition(JLabel.CENTER);
        pnlPattern.add(label);
        pnlPattern.add(patternField);

        JButton btnOk = new JButton(messages[1]);
        btnOk.setPreferredSize(new Dimension(50, 22));
        btnOk.setVerticalTextPosition(JLabel.CENTER);
        btnOk.setHorizontalTextPosition(JLabel.CENTER);
        btnOk.addActionListener(this);
        pnlPattern.add(btnOk);

        getRootPane().setDefaultButton(btnOk);

        getContentPane().add(pnlPattern);
        setTitle(client.getLabel(messages[2]));
        pack();
        setLocationRelativeTo(JOptionPane.getFrameForComponent(AppContext2.getParentComponent(client)));
        setVisible(true);
    }

    public void setCancelled(boolean value) {
        cancelled = value;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getPattern() {
        return patternField.getText().trim();
    }

    public void keyPressed(KeyEvent e) {

    }

    public void keyReleased(KeyEvent e) {
        if (wildcardAdded) {
            return;
        }
        wildcardAdded = true;
        patternField.setText(getPattern() + messages[0]);
        patternField.setCaretPosition(patternField.getCaretPosition() - 4);
    }

    public void keyTyped(KeyEvent e) {

    }

    public void actionPerformed(ActionEvent e) {
        if (getPattern().length() > 0) {
            setVisible(false);
        } else {
            patternField.requestFocus();
        }
    }

    public void windowActivated(WindowEvent e) {

    }

    public void windowClosed(WindowEvent e) {

    }

    public void windowClosing(WindowEvent e) {
        setCancelled(true);
    }

    public void windowDeactivated(WindowEvent e) {

    }

    public void windowDeiconified(WindowEvent e) {

    }

    public void windowIconified(WindowEvent e) {

    }

    public void windowOpened(WindowEvent e) {

    }
}
