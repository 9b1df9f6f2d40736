package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.ProgressView;
import com.elrorio.util.gui.tools.DialogFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LabelDialog implements ProgressView
{
    static final Dimension DIALOG_SIZE = new Dimension(200, 40);
    private final JLabel label = new JLabel("", SwingConstants.CENTER);
    final JDialog dialog;
    private BackgroundTask task;

    public LabelDialog(Component component)
    {
        dialog = DialogFactory.create(component);
        buildDialog();
    }

    public void show(BackgroundTask task)
    {
        Assert.notNull(task);
        this.task = task;
        dialog.setVisible(true);
    }

    public void hide()
    {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public boolean isShowing()
    {
        return dialog.isVisible();
    }

    public void setMessage(String s)
    {
        SwingUtilities.invokeLater(new LabelUpdater(this, s));
    }

    public void setProgress(int value)
    {
    }

    public void setIndeterminate(boolean indeterminate)
    {
    }

    public void reset()
    {
    }

    private void buildDialog()
    {
        JLabel clabel = new JLabel();
        dialog.setContentPane(wrapInPanel(clabel));
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new HideOnCloseListener(this));
        dialog.setResizable(false);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setUndecorated(true);
    }

    private JPanel createLabelPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(label, layoutConstraint);
        panel.setBorder(BorderFactory.createEtchedBorder());

        return panel;
    }

    private static final String layoutConstraint;
    static 
    {
        // Decodes the XOR-masked string constant
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int k;
            switch (index % 5)
            {
            case 0:
                k = 78;
                break;
            case 1:
                k = 116;
                break;
            case 2:
                k = 79;
                break;
            case 3:
                k = 62;
                break;
            default:
                k = 111;
            }
            chars[index] = (char)(chars[index] ^ k);
        }
        layoutConstraint = new String(chars).intern();
    }

    JPanel wrapInPanel(JLabel jLabel)
    {
        JPanel labelPanel = new JPanel(new BorderLayout(0, 0));
        labelPanel.add(jLabel, layoutConstraint);
        labelPanel.setBorder(BorderFactory.createEtchedBorder());

        return labelPanel;
    }

    final void startTask()
    {
        task.start(this);
    }
}
