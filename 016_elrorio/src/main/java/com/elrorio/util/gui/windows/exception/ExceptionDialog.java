package com.elrorio.util.gui.windows.exception;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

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

import net.miginfocom.swing.MigLayout;

public class ExceptionDialog

    implements ExceptionView {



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


    private ExceptionView$Listener listener;



    public ExceptionDialog(Icon icon, Component parent) {
        int guard = ExceptionPresenter.guardCounter;
        resources = new Resources(strings[3]);
        messageLabel = new JLabel(icon);
        detailsArea = new JTextArea();
        detailsPane = new JScrollPane(detailsArea);
        closeButton = new JButton();
        detailsButton = new JButton();
        detailsPanel = new JPanel();
        southPanel = new JPanel();
        dialog = UITools.createDialog(parent);
        initComponents();
        if (guard != 0) {
            Message.flag = !Message.flag;
        }
    }



    public ExceptionDialog(Component parent) {
        this(new ImageIcon(ExceptionDialog.class.getResource(strings[2]), ""), parent);
    }



    public void setVisible(ExceptionView$Listener eventListener, String primary, String details) {

        Assert.notNull(eventListener);

        listener = eventListener;

        messageLabel.setText(primary);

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

        int guard = ExceptionPresenter.guardCounter;

        detailsPane.setPreferredSize(new Dimension(Math.max(dialog.getSize().width - 30, 400), 200));

        detailsPanel.setVisible(true);

        detailsButton.setText(resources.getString(strings[4]));

        UITools.makeSameWidth(closeButton, detailsButton);

        detailsVisible = true;

        dialog.pack();

        dialog.setLocationRelativeTo(dialog.getParent());

        if (Message.flag) {

            guard++;

            ExceptionPresenter.guardCounter = guard;

        }

    }



    public void hideDetails() {

        detailsPanel.setVisible(false);

        detailsButton.setText(resources.getString(strings[8]));

        UITools.makeSameWidth(closeButton, detailsButton);

        detailsVisible = false;

        dialog.pack();

        dialog.setLocationRelativeTo(dialog.getParent());

    }



    void windowClosing() {

        closeButtonActionPerformed();

    }



    void closeButtonActionPerformed() {

        listener.onClose(this);

    }



    void detailsButtonActionPerformed() {

        listener.onDetails(this);

    }



    private void initComponents() {

        dialog.setContentPane(createContentPane());

        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        dialog.addWindowListener(new ExceptionDialog$1(this));

        dialog.setModal(true);

        dialog.setResizable(false);

        decorateDialog();

        setupStrokes();

        initComponentsI18n();

    }



    private JComponent createContentPane() {

        JPanel panel = new JPanel(new BorderLayout(0, 0));


        panel.add(createDataPanel(), strings[0]);

        initSouthPanel();

        panel.add(southPanel, strings[1]);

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

        southPanel.add(createButtonBar(), strings[0]);
        initDetailsPanel();

        southPanel.add(detailsPanel, strings[1]);
        Container filler = new Container();

        filler.setMinimumSize(new Dimension(430, 0));

        filler.setPreferredSize(new Dimension(430, 0));

        southPanel.add(filler, strings[14]);

    }



    private JPanel createButtonBar() {

        JPanel panel = new JPanel(new MigLayout(strings[7], strings[15], ""));

        closeButton.addActionListener(new ExceptionDialog$2(this));

        panel.add(closeButton, strings[17]);

        detailsButton.addActionListener(new ExceptionDialog$3(this));

        panel.add(detailsButton, strings[16]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;

    }



    public void initDetailsPanel() {

        detailsPanel.setLayout(new MigLayout(strings[7], strings[6], ""));

        detailsArea.setEditable(false);

        detailsPanel.add(detailsPane, strings[5]);

        detailsPanel.setBorder(UITools.createButtonsBorder());

    }



    private void setupStrokes() {

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[10], detailsButton.getAction());

        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[9], closeButton.getAction());

    }



    private void initComponentsI18n() {

        dialog.setTitle(resources.getString(strings[12]));

        closeButton.setText(resources.getString(strings[13]));
        closeButton.setMnemonic(resources.getChar(strings[11]));

    }



    private void decorateDialog() {

        if (!JDialog.isDefaultLookAndFeelDecorated()) return;

        if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {

            dialog.setUndecorated(true);

            SwingUtilities.getRootPane(dialog).setWindowDecorationStyle(JRootPane.ERROR_DIALOG);

        }

    }


    private static final String[] strings;
    static {
        String[] ss = new String[18];
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        ss[2] = decode(toChars(""));
        ss[3] = decode(toChars(""));
        ss[4] = decode(toChars(""));
        ss[5] = decode(toChars(""));
        ss[6] = decode(toChars(""));
        ss[7] = decode(toChars(""));
        ss[8] = decode(toChars(""));
        ss[9] = decode(toChars(""));
        ss[10] = decode(toChars(""));
        ss[11] = decode(toChars(""));
        ss[12] = decode(toChars(""));
        ss[13] = decode(toChars(""));
        ss[14] = decode(toChars(""));
        ss[15] = decode(toChars(""));
        ss[16] = decode(toChars(""));
        ss[17] = decode(toChars(""));
        strings = ss;
    }

    // Helpers that deobfuscate the entries of the string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }



}
