package com.elrorio.util.gui.background.swing;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.BackgroundTaskView$Listener;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StaticMessageDialog implements BackgroundTaskView {
    public StaticMessageDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        initComponents();
    }

    public void show(BackgroundTaskView$Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public boolean isVisible() {
        return dialog.isVisible();
    }

    public void setMessage(final String message) {
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        int oldActiveCount = BusyDialog.activeCount;
                        JLabel label = new JLabel(message, JLabel.CENTER);
                        int labelWidth = label.getPreferredSize().width;
                        dialog.setContentPane(createContentPanel(label));
                        dialog.setSize(new Dimension(labelWidth + 100, SIZE.height));
                        dialog.setLocationRelativeTo(dialog.getParent());
                        dialog.repaint();
                        if (oldActiveCount != 0) {
                            Message.enabled = !Message.enabled;
                        }
                    }
                }
        );
    }

    public void setProgress(int percent) {
    }

    public void setIndeterminate(boolean indeterminate) {
    }

    public void setCancelling() {
    }

    private void initComponents() {
        dialog.setContentPane(createContentPanel(new JLabel()));
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(
                new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
                    StaticMessageDialog.this.windowClosing();
                }
            }
        );
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setUndecorated(true);
    }

    private JPanel createContentPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(messageLabel, layoutConstraint);
        contentPanel.setBorder(BorderFactory.createEtchedBorder());
        return contentPanel;
    }

    private JPanel createContentPanel(JLabel label) {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(label, layoutConstraint);
        contentPanel.setBorder(BorderFactory.createEtchedBorder());
        return contentPanel;
    }

    private void windowClosing() {
        listener.onCancel(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final JLabel messageLabel = new JLabel("", JLabel.CENTER);
    private final JDialog dialog;
    private BackgroundTaskView$Listener listener;
    private static final Dimension SIZE = new Dimension(200, 40);
    private static final String layoutConstraint = decode(toChars(""));
}
