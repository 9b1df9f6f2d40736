/*
 * Modal dialog with one labelled text field and an OK/Cancel panel that submits a rename of target
 * through the AppContext owner. Enter in the field, a released Enter key and the OK button all
 * lead to handleEvent. handleEvent may first try to reconnect, then calls renameRemote or
 * renameLocal with initialValue as the old name. Both constructors build the same layout and
 * register the dialog with the owner through setRenameDialogRef, so it can be reused with
 * setTarget, setValue and setConnectOnSubmit.
 */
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
import javax.swing.JTextField;

public class InputDialog2 extends JDialog implements ActionListener, KeyListener {

    private javax.swing.JLabel label;
    JTextField textField;
    private javax.swing.JPanel fieldPanel;
    private InputFieldsPanel buttonPanel;
    private AppContext owner;
    /**
     * Old name passed to the rename calls; when the dialog is reused it must be refreshed through
     * setValue, or the previous name is sent.
     */
    private String initialValue;
    /**
     * True sends the rename to the server; false renames locally only.
     */
    private boolean connectOnSubmit;

    private ListItem target;

    private static final String labelKey = xorDecodeToString(toCharArrayMasked(""));

    public InputDialog2(AppContext pOwner, ListItem pTarget, String pOldValue, boolean pConnectOnSubmit, JFrame pFrame,
                        String pTitle) {

        super(pFrame, pTitle, true);

        owner = pOwner;
        target = pTarget;
        initialValue = pOldValue;
        connectOnSubmit = pConnectOnSubmit;
        getContentPane().setBackground(owner.getStatusColor());
        // Three columns: an 11-pixel margin on each side of the middle column that holds both
        // panels.
        int[] widths = {11, 0, 11};
        int[] heights = {};
        HIGLayout layout = new HIGLayout(widths, heights);
        HIGConstraints constraints = new HIGConstraints();
        getContentPane().setLayout(layout);
        fieldPanel = new JPanel();
        fieldPanel.setBackground(owner.getStatusColor());
        label = new JLabel(owner.getLocalizedText(labelKey));
        label.setForeground(owner.getWarningColor());
        textField = new JTextField(pOldValue, 20);
        textField.setBackground(owner.getFileColor());
        textField.setForeground(owner.getLinkColor());
        textField.addActionListener(this);
        fieldPanel.add(label);
        fieldPanel.add(textField);
        getContentPane().add(fieldPanel, constraints.rc(2, 2));
        // The button panel gets this dialog in two argument positions and the text field's
        // preferred size, so it is created after the field exists.
        buttonPanel = new InputFieldsPanel(owner, this, this, textField.getPreferredSize());
        getContentPane().add(buttonPanel, constraints.rc(4, 2, ""));
        // pack() sizes the dialog from the panels just added, so it has to follow both add calls.
        pack();
        textField.addFocusListener(new SelectAllFocusListener(this));
        owner.setRenameDialogRef(this);

    }

    public InputDialog2(AppContext pOwner, ListItem pTarget, String pOldValue, boolean pConnectOnSubmit, JFrame pFrame,
                        String pTitle, String pPrompt) {

        // Same as the first constructor, except the label shows pPrompt as given instead of the
        // localized labelKey text, and a different focus listener class is attached.
        super(pFrame, pTitle, true);

        owner = pOwner;
        target = pTarget;
        initialValue = pOldValue;
        connectOnSubmit = pConnectOnSubmit;
        getContentPane().setBackground(owner.getStatusColor());
        int[] widths = {11, 0, 11};
        int[] heights = {};
        HIGLayout layout = new HIGLayout(widths, heights);
        HIGConstraints constraints = new HIGConstraints();
        getContentPane().setLayout(layout);
        fieldPanel = new JPanel();
        fieldPanel.setBackground(owner.getStatusColor());
        label = new JLabel(pPrompt);
        label.setForeground(owner.getWarningColor());
        textField = new JTextField(pOldValue, 20);
        textField.setBackground(owner.getFileColor());
        textField.setForeground(owner.getLinkColor());
        textField.addActionListener(this);
        fieldPanel.add(label);
        fieldPanel.add(textField);
        getContentPane().add(fieldPanel, constraints.rc(2, 2));
        buttonPanel = new InputFieldsPanel(owner, this, this, textField.getPreferredSize());
        getContentPane().add(buttonPanel, constraints.rc(4, 2, ""));
        pack();
        textField.addFocusListener(new SelectAllOnFocus(this));
        owner.setRenameDialogRef(this);

    }

    public ListItem getTarget() {
        return target;
    }

    public void setTarget(ListItem pTarget) {
        target = pTarget;
    }

    public void selectText() {
        textField.selectAll();
    }

    /**
     * Updates the old name and the visible text together, so they stay in step when the dialog is
     * reused.
     */
    public void setValue(String pValue) {
        initialValue = pValue;
        textField.setText(pValue);
        textField.requestFocus();
    }

    public void setConnectOnSubmit(boolean pConnect) {
        connectOnSubmit = pConnect;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        handleEvent(event);
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // Only Enter is acted on; handleEvent then uses the event source to decide whether a
        // rename, a cancel or nothing happens.
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            handleEvent(event);
        }
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    private void handleEvent(AWTEvent event) {

        boolean dev = AppContext.devMode;


        // Before any branch, a dialog that renames remotely retries a disconnected session. An
        // exception from the retry is discarded and handling goes on, even for Cancel.
        if (connectOnSubmit && !owner.getFtpConnection().isConnected()) {
            try {
                owner.retryConnection();
            } catch (Exception e) {
            }
        }

        Object trigger = event.getSource();

        // A JTextField source means Enter in the field, through its action listener. For example,
        // connectOnSubmit true with dev off calls renameRemote(initialValue, newValue, target) and
        // returns. With dev on, it also calls renameLocal and then reaches the cancel check.
        if (trigger instanceof OkButton || trigger instanceof JTextField) {

            String newValue = textField.getText();
            if (connectOnSubmit) {
                owner.renameRemote(initialValue, newValue, target);
                if (dev) {
                    owner.renameLocal(initialValue, newValue, target);
                }
            } else {
                owner.renameLocal(initialValue, newValue, target);
            }

            if (!dev) {
                return;
            }
        }

        // Cancel only asks the owner to dispose the dialog; no rename is made.
        if (trigger instanceof CancelButton) {
            owner.disposeDialog();
        }

    }

    private static char[] toCharArrayMasked(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char mask = 0x11;
            chars[0] ^= mask;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String xorDecodeToString(char[] chars) {
        int len;
        int i = 0;

        char[] toDecode = chars;
        len = toDecode.length;
        // Same positional five-key XOR as the toolbar, with this class's keys; for example, index
        // 3 uses 0x20.
        for (; i < len; i++) {
            int k = i % 5;
            int key;
            switch (k) {
                case 0: key = 0x3C; break;
                case 1: key = 0x02; break;
                case 2: key = 0x25; break;
                case 3: key = 0x20; break;
                default: key = 0x11; break;
            }
            toDecode[i] = (char) (toDecode[i] ^ key);
        }
        return new String(toDecode).intern();
    }
}
