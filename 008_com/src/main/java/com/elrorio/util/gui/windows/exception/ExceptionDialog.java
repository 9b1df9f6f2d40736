package com.elrorio.util.gui.windows.exception;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ExceptionDialog implements ExceptionView {

    private final Resources resources;
    private final JLabel messageLabel;
    private final JTextArea detailsArea;
    private final JScrollPane detailsPane;
    private final JButton closeButton;
    private final JButton detailsButton;
    private final JPanel detailsPanel;
    private final JPanel southPanel;
    private final JDialog dialog;
    private boolean detailsVisible;
    private Listener listener;
    private static final String[] strings = {
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))
        };

    public ExceptionDialog(Icon icon, Component parent) {
        boolean savedDetailsToggle = ExceptionPresenter.detailsToggle;
        resources = new Resources(strings[5]);
        messageLabel = new JLabel(icon);
        detailsArea  = new JTextArea();
        detailsPane  = new JScrollPane(detailsArea);
        closeButton  = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel   = new JPanel();
        dialog = UITools.createDialog(parent);
        initComponents();
        if (savedDetailsToggle) AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
    }

    public ExceptionDialog(Component parent) {
        this(new ImageIcon(ExceptionDialog.class.getResource(strings[13]), ""), parent);
    }

    public void setVisible(Listener listener, String message, String details) {
        Assert.notNull(listener);
        this.listener = listener;
        messageLabel.setText(message);
        detailsArea.setCaretPosition(0);
        detailsArea.setText(details);
        hideDetails();
        dialog.setVisible(true);
    }

    public void setUnvisible() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    public boolean detailsVisible() {
        return detailsVisible;
    }

    public void showDetails() {
        boolean savedDetailsToggle = ExceptionPresenter.detailsToggle;
        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));
        detailsPanel.setVisible(true);
        detailsButton.setText(resources.getString(strings[12]));
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = true;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
        if (AbstractEvent.toggleFlag) ExceptionPresenter.detailsToggle = !savedDetailsToggle;
    }

    public void hideDetails() {
        detailsPanel.setVisible(false);
        detailsButton.setText(resources.getString(strings[2]));
        UITools.makeSameWidth(closeButton, detailsButton);
        detailsVisible = false;
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void windowClosing() {
        closeButtonActionPerformed();
    }

    private void closeButtonActionPerformed() {
        listener.onClose(this);
    }

    private void detailsButtonActionPerformed() {
        listener.onDetails(this);
    }

    private void initComponents() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ExceptionDialog.this.windowClosing();
            }
        });
        dialog.setModal(true);
        dialog.setResizable(false);
        decorateDialog();
        setupStrokes();
        initComponentsI18n();
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createDataPanel(), strings[3]);
        initSouthPanel();
        panel.add(southPanel, strings[4]);
        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(messageLabel);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private void initSouthPanel() {
        southPanel.setLayout(new BorderLayout(0, 0));
        southPanel.add(createButtonBar(), strings[3]);
        initDetailsPanel();
        southPanel.add(detailsPanel, strings[4]);
        // Empty spacer that keeps the dialog at a minimum width
        Container fakeContainer = new Container();
        fakeContainer.setMinimumSize(new Dimension(430, 0));
        fakeContainer.setPreferredSize(new Dimension(430, 0));
        southPanel.add(fakeContainer, strings[17]);
    }

    private JPanel createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[9], ""));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButtonActionPerformed();
            }
        });
        panel.add(closeButton, strings[10]);
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailsButtonActionPerformed();
            }
        });
        panel.add(detailsButton, strings[11]);

        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    public void initDetailsPanel() {
        detailsPanel.setLayout(new MigLayout(strings[8], strings[6], ""));
        detailsArea .setEditable(false);
        detailsPanel.add(detailsPane, strings[7]);
        detailsPanel.setBorder(UITools.createButtonsBorder());
    }

    private void setupStrokes() {
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ENTER,
            strings[0],
            detailsButton.getAction());
        UITools.setupStroke(
            (JComponent) dialog.getContentPane(),
            KeyEvent.VK_ESCAPE,
            strings[1],
            closeButton.getAction());
    }

    private void initComponentsI18n() {
        dialog.setTitle(resources.getString(strings[15]));
        closeButton.setText(resources.getString(strings[16]));
        closeButton.setMnemonic(resources.getChar(strings[14]));
    }

    private void decorateDialog() {
        if (!JDialog.isDefaultLookAndFeelDecorated()) {
            return;
        }
        boolean supportsWindowDecorations =
          UIManager.getLookAndFeel().getSupportsWindowDecorations();
        if (supportsWindowDecorations) {
            dialog.setUndecorated(true);
            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);
        }
    }

    private static char[] toMaskedChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x2c;
        }
        return arr;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String unmaskString(char[] arr) {
        char[] chars = arr;
        for (int i = 0, N = chars.length; i < N; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
