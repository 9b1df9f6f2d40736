package com.elrorio.ftpapplet.config;

import com.elrorio.ftpapplet.AppContext;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 
 *
 * Title: ButtonPanel
 *
 * Description: Contains the buttons that allow users to control the application.
 *
 *
 */
public class ButtonPanel extends JPanel {
    JButton deleteButton, renameButton, transferButton, closeButton, confirmButton, extraButton = null,
            cancelButton;

    protected Task refreshListener = null;

    protected TreeSelectionListener selectionListener = null;

    private ButtonKeyListener keyHandler = null;

    private FileBrowserDialog frame;

    protected AppContext settings = null;

    private static final String[] labels;

    private DirtyTracker busyState;

    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0010';
        int index = -1;
        outer: while (true) {
            int key = 67;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0011';
                        index = -1;
                        break;
                }
                key = 15;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * Inner class that determines if a button should be able to be pressed based on the current state of the
     * application.
     */
    class ButtonStateUpdater implements Task {
        @Override
        public void execute() {
            try {
                if (extraButton != null) {
                    extraButton.setEnabled(isCompleteEntry((SiteProfile) frame.getSelectedElement()));
                }
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * Reloads the frame and reports the outcome.
     */
    class DeleteActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            reconnect();
        }
    }

    class DownloadActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            refreshFrame();
        }
    }

    class CopyActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            close();
        }
    }

    class PasteActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            Object element = frame.getSelectedElement();
            if ((element instanceof SiteProfile) && frame.settings.addFileTransfers() && isCompleteEntry((SiteProfile) element)) {
                refreshView();
            }
        }
    }

    class NewFolderActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            transfer();
        }
    }

    class RenameActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            deleteSelected();
        }
    }

    class DeleteActionListener2 implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            renameSelected();
        }
    }

    class ButtonKeyListener extends KeyAdapter {
        @Override
        public void keyReleased(KeyEvent ke) {
            Object source = ke.getSource();
            if (source instanceof JButton) {
                JButton button = (JButton) source;
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    button.doClick();
                }
            }
        }
    }

    /**
     * Updates the button state when the tree selection changes.
     */
    class TreeSelectionHandler implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            refreshListener.execute();
        }
    }

    public ButtonPanel(FileBrowserDialog frame, AppContext frameSettings) {
        this.frame = frame;
        settings = frameSettings;
        this.keyHandler = new ButtonKeyListener();
        this.busyState = frame.getDirtyTracker();
        buildUi();
        setBackground(settings.getBackground());
    }

    private void buildUi() {
        confirmButton = new JButton(settings.getLocalizedText(labels[1]));
        String defaultContext = SiteProfile.getDefaultContext();
        confirmButton.setForeground(settings.getForeground());
        if (settings.hasExtraButton()) {
            extraButton = new JButton(settings.getLocalizedText(labels[2]));
            extraButton.setForeground(settings.getForeground());
        }
        cancelButton = new JButton(settings.getLocalizedText(labels[0]));
        cancelButton.setForeground(settings.getForeground());
        setLayout(new BorderLayout());
        buttons: {
            if (settings.useAlternateButtons()) {
                deleteButton = new JButton(settings.getLocalizedText(labels[16]));
                renameButton = new JButton(settings.getLocalizedText(labels[12]));
                transferButton = new JButton(settings.getLocalizedText(labels[10]));
                closeButton = new JButton(settings.getLocalizedText(labels[13]));
                deleteButton.setBackground(settings.getButtonBackground());
                renameButton.setBackground(settings.getButtonBackground());
                transferButton.setBackground(settings.getButtonBackground());
                closeButton.setBackground(settings.getButtonBackground());
                deleteButton.setForeground(settings.getForeground());
                renameButton.setForeground(settings.getForeground());
                transferButton.setForeground(settings.getForeground());
                closeButton.setForeground(settings.getForeground());
                JPanel downPanel = new JPanel(new FlowLayout());
                downPanel.add(deleteButton);
                downPanel.add(renameButton);
                downPanel.add(transferButton);
                downPanel.add(closeButton);
                downPanel.setBackground(settings.getBackground());
                add(downPanel, labels[3]);
                if (settings.addListeners()) {
                    deleteButton.addActionListener(new RenameActionListener());
                    deleteButton.addKeyListener(keyHandler);
                    renameButton.addActionListener(new NewFolderActionListener());
                    renameButton.addKeyListener(keyHandler);
                    transferButton.addActionListener(new DeleteActionListener2());
                    transferButton.addKeyListener(keyHandler);
                    closeButton.addActionListener(new DownloadActionListener());
                    closeButton.addKeyListener(keyHandler);
                    selectionListener = new TreeSelectionHandler();
                    refreshListener = new ButtonStateUpdater();
                    // Buttons stay enabled when no default context is set
                    if (defaultContext == null) {
                        break buttons;
                    }
                }
                renameButton.setEnabled(false);
                transferButton.setEnabled(false);
                closeButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        }
        confirmButton.setBackground(settings.getButtonBackground());
        cancelButton.setBackground(settings.getButtonBackground());
        if (extraButton != null) {
            extraButton.setBackground(settings.getButtonBackground());
        }
        JPanel upPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        upPanel.add(confirmButton);
        if (extraButton != null) {
            upPanel.add(extraButton);
        }
        upPanel.add(cancelButton);
        upPanel.setBackground(settings.getBackground());
        add(upPanel, labels[4]);
        cancelButton.addActionListener(new CopyActionListener());
        cancelButton.addKeyListener(keyHandler);
        confirmButton.addActionListener(new PasteActionListener());
        confirmButton.addKeyListener(keyHandler);
        if (extraButton != null) {
            extraButton.addActionListener(new DeleteActionListener());
            extraButton.addKeyListener(keyHandler);
        }
    }

    /**
     * Reloads the frame and shows a message reporting the result.
     */
    final void reconnect() {
        busyState.setEnabled(false);
        try {
            frame.reload();
            JOptionPane.showMessageDialog(frame, settings.getLocalizedText(labels[15]));
            busyState.setDirty(false);
        } catch (Exception ie) {
            ie.printStackTrace();
            String message = settings.getLocalizedText(labels[5]) + " " + ie.getMessage();
            JOptionPane.showMessageDialog(frame, message);
        }
        busyState.setEnabled(true);
    }

    /**
     * Prompts for a new name of the selected entry in the tree.
     */
    final void transfer() {
        busyState.setEnabled(false);
        try {
            frame.getFilePanel().getLocalLabel();
            frame.treePanel.renameNode(frame.getFilePanel().getRemoteLabel());
            busyState.setDirty(false);
        } catch (Exception ie) {
            ie.printStackTrace();
            String message = settings.getLocalizedText(labels[14]) + " " + ie.getMessage();
            JOptionPane.showMessageDialog(frame, message);
        }
        busyState.setEnabled(true);
    }

    /**
     * Deletes the currently selected element and updates the panel to exclude it.
     */
    final void deleteSelected() {
        busyState.setEnabled(false);
        try {
            frame.treePanel.deleteNode();
            busyState.setDirty(false);
        } catch (Exception e) {
            String message = settings.getLocalizedText(labels[8]) + " " + e.getMessage();
            JOptionPane.showMessageDialog(frame, message);
        }
        busyState.setEnabled(true);
    }

    /**
     * Creates a new entry in the tree and starts editing its name.
     */
    final void renameSelected() {
        busyState.setEnabled(false);
        try {
            TreePath path = frame.treePanel.createNode();
            frame.refreshContent();
            frame.reload();
            frame.treePanel.selectPath(path);
            busyState.setDirty(false);
        } catch (Exception e) {
            String message = settings.getLocalizedText(labels[8]) + " " + e.getMessage();
            JOptionPane.showMessageDialog(frame, message);
        }
        busyState.setEnabled(true);
    }

    final void refreshFrame() {
        busyState.setEnabled(false);
        try {
            frame.reload();
            busyState.setDirty(false);
            frame.disconnect();
        } catch (Exception ie) {
            ie.printStackTrace();
        }
        busyState.setEnabled(true);
    }

    final void close() {
        frame.setVisible(false);
        frame.dispose();
    }

    final void refreshView() {
        busyState.setEnabled(false);
        try {
            frame.reload();
            busyState.setDirty(false);
            frame.closeAndShowBrowser();
        } catch (Exception ie) {
            ie.printStackTrace();
        }
        busyState.setEnabled(true);
    }

    /**
     * Determines whether a given <code>SiteProfile</code> has sufficient information for the FTP client to use. The
     * protocol must be one of the supported ones, the entry must be ready, the hostname and username must be non-blank
     * and the password and key name must be non-null.
     *
     * @param entry the entry to check
     *
     * @return true if the entry contains all relevant fields, false otherwise
     */
    private boolean isCompleteEntry(SiteProfile entry) {
        boolean isComplete = false;
        String protocol = entry.getProtocol();
        if (protocol.equals(labels[7]) ||
                protocol.equals(labels[11]) ||
                protocol.equals(labels[9]) ||
                protocol.equals(labels[6])) {
            String hostname = entry.getServerName();
            String username = entry.getUserName();
            String password = entry.getLoginPassword();
            String localDir = entry.getKeyName();
            isComplete = entry.isReady() && hostname != null && !hostname.trim().isEmpty() && username != null &&
                    !username.trim().isEmpty() && password != null && localDir != null;
        }
        return isComplete;
    }

    public FileBrowserDialog getFrame() {
        return frame;
    }

    /**
     * Enables or disables the extra button.
     *
     * @param state the state to assign to the extra button
     */
    public void setApplyEnabled(boolean state) {
        extraButton.setEnabled(state);
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x68;
        }
        return c;
    }

    private static String decode(int key, char[] c) {
        for (int j = 0; j < c.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 98;
                    break;

                case 1:
                    mask = 4;
                    break;

                case 2:
                    mask = 115;
                    break;

                case 3:
                    mask = 67;
                    break;

                case 4:
                    mask = 122;
                    break;

                case 5:
                    mask = 112;
                    break;

                default:
                    mask = 104;
                    break;
            }
            c[j] = (char) (c[j] ^ (key ^ mask));
        }
        return new String(c).intern();
    }
}
