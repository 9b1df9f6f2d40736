package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.error.ErrorView;
import com.elrorio.util.gui.error.ExceptionView;
import com.elrorio.util.gui.error.swing.ErrorDialog;
import com.elrorio.util.gui.error.swing.ExceptionDialog;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PgpKeySignDialog implements PgpKeySignView {

    public static int controlFlag;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private static final Dimension SIZE = new Dimension(500, 200);
    private final Resources resources = new Resources(STRINGS[15]);

    private final JDialog dialog;
    private final JLabel panelDescriptionLabel;
    private final JLabel signingKeysLabel;
    private final JComboBox signingKeysBox;
    private final JButton submitButton;
    private final JButton cancelButton;
    private Listener listener;

    public PgpKeySignDialog(Component parentComponent) {
        int flag = controlFlag;
        this.dialog = UITools.createDialog(parentComponent);
        this.panelDescriptionLabel = new JLabel();
        this.signingKeysLabel = new JLabel();
        this.signingKeysBox = new JComboBox();
        this.submitButton = new JButton();
        this.cancelButton = new JButton();

        init();
        if (flag != 0) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    public void show(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public void setKey(PGPPublicKey key) {
        String keyUserId = key.getUserIDs().next().toString();
        panelDescriptionLabel.setText(resources.getString(STRINGS[0], resources.prepareHTML(keyUserId)));
    }

    public void setSigningKeys(Collection<PGPSecretKeyRing> keys) {
        int flag = controlFlag;
        signingKeysBox.removeAllItems();
        for (PGPSecretKeyRing key : keys) {
            signingKeysBox.addItem(key);
            if (flag != 0) {
                break;
            }
        }
    }

    public PGPSecretKeyRing getSigningKey() {
        return (PGPSecretKeyRing) signingKeysBox.getSelectedItem();
    }

    public ErrorView getNoKeysErrorView() {
        return new NoKeysErrorDialog();
    }

    public ExceptionView getExceptionView() {
        return new SigningKeyExceptionDialog();
    }

    public void submitButtonActionPerformed() {
        listener.onSubmit(this);
    }

    private void cancelButtonActionPerformed() {
        listener.onCancel(this);
    }

    public void windowClosing() {
        cancelButtonActionPerformed();
    }

    private void init() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                PgpKeySignDialog.this.windowClosing();
            }
        });

        dialog.setModal(true);
        dialog.setSize(SIZE);
        dialog.setLocationRelativeTo(null);

        setupStrokes();
        initI18n();
    }

    private JComponent createContentPane() {
        JPanel contentPane = new JPanel(new BorderLayout(0, 0));

        contentPane.add(createDescriptionPanel(), STRINGS[14]);
        contentPane.add(createDataPanel(), STRINGS[12]);
        contentPane.add(createButtonBar(), STRINGS[13]);

        return contentPane;
    }

    private JPanel createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(panelDescriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());

        return panel;
    }

    private JPanel createDataPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[5], STRINGS[3], STRINGS[4]));

        panel.add(signingKeysLabel);
        signingKeysBox.setRenderer(new PGPSecretKeyRingListCellRenderer());
        panel.add(signingKeysBox);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonBar() {
        JPanel buttonBarPanel = new JPanel(new MigLayout(STRINGS[5], STRINGS[16], ""));
        submitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                submitButtonActionPerformed();
            }
        });
        buttonBarPanel.add(submitButton, STRINGS[17]);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                PgpKeySignDialog.this.cancelButtonActionPerformed();
            }
        });
        buttonBarPanel.add(cancelButton, STRINGS[17]);
        buttonBarPanel.setBorder(UITools.createRecommendedBorder());

        return buttonBarPanel;
    }

    private void setupStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[2], submitButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[1], submitButton.getAction());
    }

    private void initI18n() {
        dialog.setTitle(resources.getString(STRINGS[7]));
        signingKeysLabel.setText(resources.getString(STRINGS[10]));
        submitButton.setText(resources.getString(STRINGS[6]));
        submitButton.setMnemonic(resources.getChar(STRINGS[8]));
        cancelButton.setText(resources.getString(STRINGS[11]));
        cancelButton.setMnemonic(resources.getChar(STRINGS[9]));
        UITools.makeSameWidth(submitButton, cancelButton);
    }

    // Flips the first character of a one-character string before decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public class NoKeysErrorDialog extends ErrorDialog {
        private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

        public NoKeysErrorDialog() {
            super(PgpKeySignDialog.this.dialog);
        }

        @Override
        protected String getMessage() {
            return resources.getString(STRINGS[0]);
        }

        @Override
        protected String getTitle() {
            return resources.getString(STRINGS[1]);
        }

        // Flips the first character of a one-character string before decoding.
        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x47;
            }
            return chars;
        }

        // XORs each character with a repeating five-value key.
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 72;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    public class SigningKeyExceptionDialog extends ExceptionDialog {
        private static final String[] STRINGS = {decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))};

        public SigningKeyExceptionDialog() {
            super(PgpKeySignDialog.this.dialog);
        }

        @Override
        protected void initI18n() {
            dialog.setTitle(resources.getString(STRINGS[2]));
            messageLabel.setText(resources.getString(STRINGS[5]));
            closeButton.setText(resources.getString(STRINGS[4]));
            closeButton.setMnemonic(resources.getChar(STRINGS[3]));
        }

        @Override
        protected String getHideDetailsText() {
            return resources.getString(STRINGS[1]);
        }

        @Override
        protected String getShowDetailsText() {
            return resources.getString(STRINGS[0]);
        }

        // Flips the first character of a one-character string before decoding.
        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x6a;
            }
            return chars;
        }

        // XORs each character with a repeating five-value key.
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 104;
                        break;
                    case 3:
                        key = 68;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    private static class PGPSecretKeyRingListCellRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String displayName = "";

            if (value instanceof PGPSecretKeyRing) {
                PGPSecretKeyRing keyRing = (PGPSecretKeyRing) value;
                displayName = keyRing.getPublicKey().getUserIDs().next().toString();
            }

            return super.getListCellRendererComponent(list, displayName, index, isSelected, cellHasFocus);
        }
    }
}
