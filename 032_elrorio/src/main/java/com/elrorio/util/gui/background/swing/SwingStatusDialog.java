package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.ProgressTask;
import com.elrorio.util.gui.background.ProgressView;
import com.elrorio.util.gui.tools.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class SwingStatusDialog implements ProgressView {

    static final Dimension size = new Dimension(200, 40);

    private static final String layoutConstraint = decode("");

    private final JLabel label = new JLabel("", SwingConstants.CENTER);

    final JDialog dialog;

    private ProgressTask task;

    public SwingStatusDialog(Component parent) {
        dialog = DialogUtils.createDialog(parent);
        buildDialog();
    }

    // Reverses the XOR scrambling applied to the string literal.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public void start(ProgressTask task) {
        Assert.notNull(task);
        this.task = task;
        dialog.setVisible(true);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public boolean isShowing() {
        return dialog.isVisible();
    }

    public void setMessage(final String message) {
        SwingUtilities.invokeLater(new ContentUpdater(this, message));
    }

    public void setProgress(int progress) {
    }

    public void setIndeterminate(boolean flag) {
    }

    public void reset() {
    }

    private void buildDialog() {
        dialog.setContentPane(createPanel(new JLabel()));
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new StatusDialogWindowListener(this));
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setSize(size);
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setUndecorated(true);
    }

    private JPanel createLabelPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(label, layoutConstraint);
        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    JPanel createPanel(JLabel label) {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(label, layoutConstraint);
        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    final void execute() {
        task.run(this);
    }

}
