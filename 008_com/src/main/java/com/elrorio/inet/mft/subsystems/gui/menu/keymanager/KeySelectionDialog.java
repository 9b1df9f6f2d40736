package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeySelectionDialog {
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\t';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] xs = chars;
        for (int i = 0, xsLength = xs.length; i < xsLength; i++) {
            xs[i] ^= new int[]{'L', 'U', 'C', '\u0002', '\t'}[i % 5];
        }
        return new String(xs).intern();
    }


    private static final Dimension dialogSize = new Dimension(350, 200);

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel userIdLabel;
    private final JLabel messageLabel;
    private final JComboBox keyRingCombo;
    private final JButton okButton;
    private final JButton cancelButton;
    private KeySelectionListener listener;

    public KeySelectionDialog(Component component) {
        resources = new Resources(strings[12]);
        dialog = UITools.createDialog(component);
        userIdLabel = new JLabel();
        messageLabel = new JLabel();
        keyRingCombo = new JComboBox();
        okButton = new JButton();
        cancelButton = new JButton();
        initialize();
    }

    public void show(KeySelectionListener keySelectionListener) {
        Assert.notNull(keySelectionListener);
        listener = keySelectionListener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setKey(PGPPublicKey pgpPublicKey) {
        String userId = pgpPublicKey.getUserIDs().next().toString();
        userIdLabel.setText(resources.getString(strings[11], resources.prepareHTML(userId)));
    }

    public void setKeyRings(Collection<PGPSecretKeyRing> pgpSecretKeyRings) {
        boolean skipLoop = KeyManagerPanel.skipLoop;
        keyRingCombo.removeAllItems();
        for (PGPSecretKeyRing pgpSecretKeyRing : pgpSecretKeyRings) {
            keyRingCombo.addItem(pgpSecretKeyRing);
            if (skipLoop) {
                break;
            }
        }
    }

    public PGPSecretKeyRing getSelectedKeyRing() {
        return (PGPSecretKeyRing) keyRingCombo.getSelectedItem();
    }

    protected void onOk() {
        listener.onAccept(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    private void initialize() {
        initRenderer();
        initDialog();
        initText();
        initListeners();
    }

    private void initRenderer() {
        keyRingCombo.setRenderer(new SecretKeyRingRenderer());
    }

    private void initDialog() {
        dialog.setContentPane(buildContent());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(dialogSize);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initText() {
        dialog.setTitle(resources.getString(strings[8]));
        messageLabel.setText(resources.getString(strings[6]));
        okButton.setText(resources.getString(strings[3]));
        okButton.setMnemonic(resources.getChar(strings[4]));
        cancelButton.setText(resources.getString(strings[7]));
        cancelButton.setMnemonic(resources.getChar(strings[5]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new KeySelectionDialogCloseAdapter(this));
        okButton.addActionListener(new EditActionListener(this));
        cancelButton.addActionListener(new ImportActionListener(this));
        initKeyStrokes();
    }

    private JComponent buildContent() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(buildHeader(), strings[14]);
        panel.add(buildForm(), strings[15]);
        panel.add(buildButtons(), strings[13]);
        return panel;
    }

    private JPanel buildHeader() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(userIdLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JPanel buildForm() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[18], strings[16]));
        panel.add(messageLabel);
        panel.add(keyRingCombo, strings[17]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel buildButtons() {
        JPanel panel = new JPanel(new MigLayout(strings[2], strings[1], ""));
        panel.add(okButton, strings[0]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void initKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[9], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[10], okButton.getAction());
    }

}
