package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AboutDialog {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static final Dimension dialogSize = new Dimension(400, 200);
    private static final Icon logoIcon = new ImageIcon(AboutDialog.class.getResource(decode(toChars(""))), "");
    public static boolean pendingFlag;
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel iconLabel;
    private final JLabel descriptionLabel;
    private final JLabel versionLabel;
    private final JLabel copyrightLabel;
    private final JButton okButton;
    private AboutDialogListener listener;

    public AboutDialog(Component parent) {
        boolean pending = pendingFlag;
        resources = new Resources(strings[0]);
        dialog = UITools.createDialog(parent);
        iconLabel = new JLabel();
        descriptionLabel = new JLabel();
        versionLabel = new JLabel();
        copyrightLabel = new JLabel();
        okButton = new JButton();

        buildUI();
        if (pending) {
            AbstractEvent.a = AbstractEvent.a ? false : true;
        }
    }

    public void showDialog(AboutDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public void setVersion(String version) {
        versionLabel.setText(resources.getString(strings[16], version));
    }

    public void setCopyright(String copyInfo) {
        String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
        copyrightLabel.setText(resources.getString(strings[15], year, copyInfo));
    }

    protected void fireClose() {
        listener.close();
    }

    protected void onMouseClick(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            listener.openLink();
        }
    }

    private void buildUI() {
        configureWindow();
        configureLabels();
        addListeners();
    }

    private void configureWindow() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void configureLabels() {
        dialog.setTitle(resources.getString(strings[2]));
        iconLabel.setIcon(logoIcon);
        descriptionLabel.setText(resources.getString(strings[3]));
        okButton.setText(resources.getString(strings[1]));
        okButton.setMnemonic(resources.getChar(strings[4]));
    }

    private void addListeners() {
        dialog.addWindowListener(new AboutWindowListener(this));
        okButton.addActionListener(new CloseButtonListener(this));
        copyrightLabel.addMouseListener(new LinkClickListener(this));
    }

    private Container buildContentPane() {
        JPanel content = new JPanel(new BorderLayout(0, 0));
        content.add(buildInfoPanel(), strings[6]);
        content.add(buildButtonPanel(), strings[5]);
        return content;
    }

    private Component buildInfoPanel() {
        JPanel infoPanel = new JPanel(new MigLayout(strings[12], strings[10], strings[11]));
        infoPanel.add(iconLabel, strings[9]);
        infoPanel.add(descriptionLabel, strings[7]);
        infoPanel.add(versionLabel, strings[7]);
        infoPanel.add(copyrightLabel, strings[8]);
        infoPanel.setBorder(UITools.createDataBorder());
        return infoPanel;
    }

    private Component buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[12], strings[13], ""));
        buttonPanel.add(okButton, strings[14]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private static char[] toChars(String string) {
        char[] stringChars = string.toCharArray();
        int length = stringChars.length;
        if (length < 2)
            stringChars[0] = (char)(stringChars[0] ^ 46);
        return stringChars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key
    private static String decode(char[] stringChars) {
        int length = stringChars.length;
        char key;
        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 46;
            }
            stringChars[i] = (char)(stringChars[i] ^ key);
        }
        return new String(stringChars).intern();
    }

}
