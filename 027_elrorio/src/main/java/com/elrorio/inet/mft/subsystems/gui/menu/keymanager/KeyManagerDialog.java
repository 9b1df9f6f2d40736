package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.management.client.gui.keymanager.client.ApplicationState;
import com.elrorio.inet.mft.management.client.gui.keymanager.pgp.KeyRingStore;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyManagerModel;
import com.elrorio.inet.mft.subsystems.keys.gui.KeySelectionDialog;
import com.elrorio.inet.mft.subsystems.keys.gui.KeySignPresenter;
import com.elrorio.inet.mft.subsystems.keys.gui.KeysListController;
import com.elrorio.inet.mft.subsystems.keys.gui.SignatureListDialog;
import com.elrorio.pgp.PgpOptions;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.error.VisualErrorPresenter;
import com.elrorio.util.gui.error.VisualExceptionPresenter;
import com.elrorio.util.gui.tools.CommonPrinter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class KeyManagerDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(580, 455);

    private final Resources resources;
    private final JDialog dialog;
    private final JTabbedPane tabbedPane;
    private final KeyManagerModel serverPanel;
    private final ApplicationState clientPanel;
    private final KeyRingStore pgpPanel;
    private final KeyListingPanel summaryPanel;
    private final JButton okButton;
    private final JButton cancelButton;
    private KeyManagerDialogListener listener;
    public static boolean modeFlag;
    private static final String[] encodedStrings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    public KeyManagerDialog(Component parent, EventContext eventContext) {
        boolean keyMgrDialogBoolean = modeFlag;
        resources = new Resources(encodedStrings[0]);
        dialog = UITools.createDialog(parent);
        tabbedPane = new JTabbedPane();
        serverPanel = new KeyManagerModel(eventContext);
        clientPanel = new ApplicationState(eventContext);
        final KeySelectionDialog keySelectionDialog = new KeySelectionDialog(dialog);
        pgpPanel = new KeyRingStore(
                eventContext,
                new KeysListController(
                        new SignatureListDialog(dialog)
                ),
                new KeySignPresenter(
                        keySelectionDialog,
                        new VisualErrorPresenter(keySelectionDialog.createErrorView()),
                        new VisualExceptionPresenter(keySelectionDialog.createExceptionView()),
                        new PgpOptions(0, 0)
                )
        );
        summaryPanel = new KeyListingPanel(new KeyManagerPrinter(new CommonPrinter()));
        okButton = new JButton();
        cancelButton = new JButton();
        initLayout();
        if (keyMgrDialogBoolean) {
            AbstractEvent.modeFlag = !AbstractEvent.modeFlag;
        }
    }

    private void initLayout() {
        configureDialog();
        setupKeyStrokes();
        setupTexts();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new KeyManagerCloseListener(this));
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(null);
    }

    private Container createContentPanel() {
        final JPanel tabbedPanel = new JPanel(new BorderLayout(0, 0));
        tabbedPane.addTab(serverPanel.toString(), serverPanel);
        tabbedPane.addTab(clientPanel.toString(), clientPanel);
        tabbedPane.addTab(pgpPanel.toString(), pgpPanel);
        tabbedPane.addTab(summaryPanel.getTitle(), summaryPanel.getComponent());
        tabbedPanel.add(tabbedPane, encodedStrings[12]);
        tabbedPanel.setBorder(UITools.createRecommendedBorder());
        final JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(tabbedPanel, encodedStrings[12]);
        contentPanel.add(createButtonPanel(), encodedStrings[11]);
        return contentPanel;
    }

    private JPanel createButtonPanel() {
        final JPanel buttonsPanel = new JPanel(new MigLayout(encodedStrings[8], encodedStrings[10], ""));
        okButton.addActionListener(new OkButtonListener(this));
        buttonsPanel.add(okButton, encodedStrings[9]);
        cancelButton.addActionListener(new CancelButtonListener(this));
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(UITools.createButtonsBorder());
        return buttonsPanel;
    }

    protected void onOk() {
        listener.onOk(this);
    }

    protected void onCancel() {
        listener.onCancel(this);
    }

    protected void onWindowClose() {
        onCancel();
    }

    private void setupKeyStrokes() {
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ENTER, encodedStrings[6], okButton.getAction());
        UITools.setupStroke(tabbedPane, KeyEvent.VK_ESCAPE, encodedStrings[7], cancelButton.getAction());
    }

    private void setupTexts() {
        dialog.setTitle(resources.getString(encodedStrings[1]));
        okButton.setText(resources.getString(encodedStrings[5]));
        okButton.setMnemonic(resources.getChar(encodedStrings[4]));
        cancelButton.setText(resources.getString(encodedStrings[2]));
        cancelButton.setMnemonic(resources.getChar(encodedStrings[3]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    public void showFor(KeyManagerDialogListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        dialog.setVisible(true);
    }

    public void disposeDialog() {
        dialog.dispose();
    }

    public void loadKeys(final Keys keys) {
        try {
            serverPanel.setKeyPairs(keys.getKeyPairs());
            clientPanel.setKeys(keys.getCertificates(), keys.getPublicKeys());
            pgpPanel.setPgpKeys(keys.getPgpKeys());
            summaryPanel.showKeys(keys);
        } catch (Exception e) {
        }
    }

    public Keys collectKeys() {
        try {
            return new Keys(
                    clientPanel.getCertificates(),
                    clientPanel.getPublicKeys(),
                    serverPanel.getKeyPairs(),
                    pgpPanel.getPgpKeys()
            );
        } catch (Exception e) {
        }
        return new Keys();
    }

    private static char[] xorChars(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x65;
        }
        return charArray;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int n;
            switch (i % 5) {
                case 0:
                    n = 103;
                    break;
                case 1:
                    n = 23;
                    break;
                case 2:
                    n = 12;
                    break;
                case 3:
                    n = 72;
                    break;
                default:
                    n = 101;
                    break;
            }
            array[i] = (char) (array[i] ^ n);
        }
        return new String(array).intern();
    }
}
