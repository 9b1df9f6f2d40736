package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundJob;
import com.elrorio.util.gui.background.ProgressIndicator;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LabelProgressDialog implements ProgressIndicator {

    private final JLabel label = new JLabel("", JLabel.CENTER);
    final JDialog dialog;
    private BackgroundJob task;

    public LabelProgressDialog(Component owner) {
        dialog = DialogLayoutTools.createDialog(owner);
        configureDialog();
    }

    @Override
    public void start(BackgroundJob job) {
        Assert.notNull(job);
        this.task = job;
        dialog.setVisible(true);
    }

    @Override
    public void hide() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    @Override
    public boolean isShowing() {
        return dialog.isVisible();
    }

    @Override
    public void setTitle(String title) {
        SwingUtilities.invokeLater(new LabelTextUpdater(this, title));
    }

    @Override
    public void setValue(int value) {
        //no-op
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        //no-op
    }

    @Override
    public void prepare() {

    }

    private void configureDialog() {
        dialog.setContentPane(createLabelPanel(new JLabel()));
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new LabelDialogCloseListener(this));
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setSize(windowSize);
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setUndecorated(true);
    }

    JPanel createLabelPanel(JLabel textLabel) {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(textLabel, constraint);
        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    final void runTask() {
        task.start(this);
    }

    // Reverses the XOR scrambling applied to the string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    
    
    static final Dimension windowSize = new Dimension(200, 40);
    
    
    
    private static final String 
                constraint = decode("");
    
}
