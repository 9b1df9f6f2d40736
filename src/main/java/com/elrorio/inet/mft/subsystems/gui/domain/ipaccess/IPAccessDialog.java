package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.gui.elements.BottomEtchedBorder;
import com.elrorio.util.gui.tools.DialogLayoutTools;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class IPAccessDialog {

    private static final String[] lookupStrings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    private static final Dimension defaultSize = new Dimension(400, 300);

    private final ClipboardFieldSupport clipboard;
    private final Localizer resources;

    private final JDialog dialog;

    private final JLabel headerLabel;
    private final JLabel addressLabel;
    private final JTextField addressField;
    private final JLabel reasonLabel;
    private final JTextField reasonField;
    private final JRadioButton allowRadio;
    private final JRadioButton denyRadio;

    private final JButton okButton;
    private final JButton cancelButton;

    private IPAccessDialogListener listener;

    public IPAccessDialog(Component parent, ClipboardFieldSupport clipboard) {
        Preconditions.checkNotNull(clipboard);

        this.clipboard = clipboard;
        this.resources = new Localizer(lookupStrings[7]);

        dialog = DialogLayoutTools.createDialog(parent);

        headerLabel = new JLabel();
        addressLabel = new JLabel();
        addressField = new JTextField();
        reasonLabel = new JLabel();
        reasonField = new JTextField();
        allowRadio = new JRadioButton();
        denyRadio = new JRadioButton();

        okButton = new JButton();
        cancelButton = new JButton();

        initialize();
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public void show(IPAccessDialogListener listener) {
        Preconditions.checkNotNull(listener);

        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void hide() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public String getAddress() {
        return addressField.getText().trim();
    }

    public void setAddress(String address) {
        addressField.setText(address);
    }

    public String getReason() {
        return reasonField.getText().trim();
    }

    public void setReason(String reason) {
        reasonField.setText(reason);
    }

    public boolean isAllowed() {
        return allowRadio.isSelected();
    }

    public void setAllowed(boolean allowed) {
        allowRadio.setSelected(allowed);
        denyRadio.setSelected(!allowed);
    }

    protected void onOk() {
        listener.editDialogConfirmed(this);
    }

    protected void onCancel() {
        listener.editDialogCancelled(this);
    }

    private void initialize() {
        configureDialog();
        bindListeners();
        applyLabels();
    }

    private void configureDialog() {
        dialog.setContentPane(createContentPanel());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(defaultSize);
    }

    private void bindListeners() {
        DialogLayoutTools.group(allowRadio, denyRadio);

        dialog.addWindowListener(new WindowCloseHandler(this));

        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));

        DialogLayoutTools.bindKey(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ENTER,
                lookupStrings[8],
                okButton.getAction()
        );

        DialogLayoutTools.bindKey(
                (JComponent) dialog.getContentPane(),
                KeyEvent.VK_ESCAPE,
                lookupStrings[9],
                cancelButton.getAction()
        );

        clipboard.install(addressField);
        clipboard.install(reasonField);
    }

    private void applyLabels() {
        dialog.setTitle(resources.getString(lookupStrings[19]));
        headerLabel.setText(resources.getString(lookupStrings[11]));
        addressLabel.setText(resources.getString(lookupStrings[12]));
        reasonLabel.setText(resources.getString(lookupStrings[14]));
        allowRadio.setText(resources.getString(lookupStrings[16]));
        denyRadio.setText(resources.getString(lookupStrings[18]));

        okButton.setText(resources.getString(lookupStrings[13]));
        okButton.setMnemonic(resources.getMnemonic(lookupStrings[15]));
        cancelButton.setText(resources.getString(lookupStrings[17]));
        cancelButton.setMnemonic(resources.getMnemonic(lookupStrings[10]));

        DialogLayoutTools.equalizeButtons(okButton, cancelButton);
    }

    private JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        panel.add(createHeaderPanel(), lookupStrings[22]);
        panel.add(createFormPanel(), lookupStrings[21]);
        panel.add(createButtonPanel(), lookupStrings[20]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new BottomEtchedBorder());

        return panel;
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout(lookupStrings[2], lookupStrings[5], lookupStrings[4]));

        panel.add(addressLabel, lookupStrings[6]);
        panel.add(addressField, lookupStrings[3]);
        panel.add(reasonLabel, lookupStrings[6]);
        panel.add(reasonField, lookupStrings[3]);
        panel.add(allowRadio, lookupStrings[3]);
        panel.add(denyRadio, lookupStrings[3]);
        panel.setBorder(DialogLayoutTools.createFormBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(lookupStrings[2], lookupStrings[0], ""));

        panel.add(okButton, lookupStrings[1]);
        panel.add(cancelButton);
        panel.setBorder(DialogLayoutTools.createButtonBarBorder());

        return panel;
    }
}
