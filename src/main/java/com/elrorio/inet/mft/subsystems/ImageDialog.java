package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class ImageDialog {
    private static final String[] encodedStrings = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };
    private final Resources resources = new Resources(encodedStrings[9]);
    private final JDialog dialog;
    private final JLabel imageLabel;
    private final JButton okButton;
    private ServiceListener listener;

    private static final Dimension DIALOG_SIZE = new Dimension(300, 250);

    public ImageDialog(Component parent) {
        dialog = UITools.createDialog(parent);
        imageLabel = new JLabel();

        okButton = new JButton();

        initComponents();
    }

    private void initComponents() {
        configureDialog();
        attachListeners();
        applyLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(buildContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private JComponent buildContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));
        contentPane.add(buildImagePanel(), encodedStrings[8]);
        contentPane.add(buildButtonPanel(), encodedStrings[7]);
        return contentPane;
    }

    private JPanel buildImagePanel() {
        JPanel imagePanel = new JPanel(new BorderLayout());

        imagePanel.add(new JScrollPane(imageLabel), encodedStrings[8]);
        imagePanel.setBorder(UITools.createDataBorder());
        return imagePanel;
    }

    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(encodedStrings[2],
                encodedStrings[1],
                ""));
        buttonPanel.add(okButton, encodedStrings[0]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void attachListeners() {
        dialog.addWindowListener(new ImageDialogCloseListener(this));
        okButton.addActionListener(new ImageDialogOkListener(this));
        installKeyStroke();
    }

    protected void notifyCancelled() {
        listener.handle(this);
    }

    protected void cancel() {
        notifyCancelled();
    }

    private void installKeyStroke() {
        UITools.setupStroke((JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                encodedStrings[3], okButton.getAction());
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(encodedStrings[5]));
        okButton.setText(resources.getString(encodedStrings[6]));
        okButton.setMnemonic(resources.getChar(encodedStrings[4]));
    }

    /**
     * Show the dialog.
     * <p/>
     * This method does not return until the dialog is hidden.
     *
     * @param listener listener notified by the dialog
     */
    public void showDialog(ServiceListener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        dialog.setVisible(true);
    }


    /**
     * Close the dialog.
     */
    public void close() {
        dialog.dispose();
    }

    public void setImage(byte[] image) {
        imageLabel.setIcon(new ImageIcon(image));
    }

    private static char[] prepare(String x) {
        char[] a = x.toCharArray();
        if (a.length < 2) a[0] ^= 0x56;
        return a;
    }

    private static String decode(char[] encrypted) {
        for (int i = 0, j = encrypted.length; i < j; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = (char) 0xc;
                    break;
                case 1:
                    key = (char) 0x6f;
                    break;
                case 2:
                    key = (char) 0x3b;
                    break;
                case 3:
                    key = (char) 0x37;
                    break;
                default:
                    key = (char) 0x56;
                    break;
            }
            encrypted[i] = (char) (encrypted[i] ^ key);
        }
        return new String(encrypted).intern();
    }
}
