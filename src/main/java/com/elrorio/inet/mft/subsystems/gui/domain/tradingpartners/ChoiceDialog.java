package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.subsystems.gui.domain.users.TypeAheadKeySelectionManager;
import com.elrorio.util.Localizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.elements.BottomEtchedBorder;
import com.elrorio.util.gui.tools.DialogLayoutTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ChoiceDialog {

    private static final Dimension DEFAULT_SIZE = new Dimension(300, 200);

    // Texts and layout constraints are kept XOR-encoded and decoded once when the class is loaded.
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    private final Localizer messages = new Localizer(STRINGS[19]);

    private final JDialog dialog;
    private final JLabel messageLabel;
    private final JLabel nameLabel;
    private final JComboBox itemCombo;
    private final JButton okButton;
    private final JButton cancelButton;

    private PartnerSelectionListener listener;

    public ChoiceDialog(Component component) {
        this.dialog = DialogLayoutTools.createDialog(component);
        this.messageLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.itemCombo = new JComboBox<String>();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        initComponents();
    }

    public void show(PartnerSelectionListener listener) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }

    public void dispose() {
        dialog.dispose();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public void setItems(String[] items) {
        boolean isDebugging = TradingPartnerListPanel.debug;

        itemCombo.removeAllItems();
        for (String item : items) {
            itemCombo.addItem(item);
            if (isDebugging) break;
        }
    }

    public String getSelectedItem() {
        return (String) itemCombo.getSelectedItem();
    }

    public void setSelectedItem(String item) {
        if (item != null) {
            itemCombo.setSelectedItem(item);
        }
    }

    public void selectFirstItem() {
        itemCombo.setSelectedIndex(0);
    }

    protected void onOk() {
        listener.onSelected(this);
    }

    protected void onCancel() {
        listener.onDeselected(this);
    }

    private void initComponents() {
        initKeySelection();
        initDialog();
        initTexts();
        initListeners();
    }

    private void initKeySelection() {
        itemCombo.setKeySelectionManager(new TypeAheadKeySelectionManager(itemCombo));
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DEFAULT_SIZE);
    }

    private void initTexts() {
        dialog.setTitle(messages.getText(STRINGS[6]));
        messageLabel.setText(messages.getText(STRINGS[7]));
        nameLabel.setText(messages.getText(STRINGS[10]));
        okButton.setText(messages.getText(STRINGS[9]));
        okButton.setMnemonic(messages.getMnemonic(STRINGS[5]));
        cancelButton.setText(messages.getText(STRINGS[4]));
        cancelButton.setMnemonic(messages.getMnemonic(STRINGS[8]));
        DialogLayoutTools.makeSameSize(okButton, cancelButton);
    }

    private void initListeners() {
        dialog.addWindowListener(new WindowClosingAdapter(this));
        okButton.addActionListener(new DialogConfirmListener(this));
        cancelButton.addActionListener(new ForwardingActionListener(this));

        DialogLayoutTools.bindKeyAction((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, STRINGS[15], okButton.getAction());
        DialogLayoutTools.bindKeyAction((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, STRINGS[14], cancelButton.getAction());
    }

    private JComponent createContentPane() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createHeaderPanel(), STRINGS[12]);
        panel.add(createSelectionPanel(), STRINGS[13]);
        panel.add(createButtonPanel(), STRINGS[11]);

        return panel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPnl.setBackground(Color.WHITE);

        headerPnl.add(messageLabel);
        headerPnl.setBorder(new BottomEtchedBorder());

        return headerPnl;
    }

    private JPanel createSelectionPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[0], STRINGS[1], STRINGS[3]));
        panel.add(nameLabel);
        panel.add(itemCombo, STRINGS[2]);
        panel.setBorder(DialogLayoutTools.createContentBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(STRINGS[18], STRINGS[17], ""));
        buttonPanel.add(okButton, STRINGS[16]);
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(DialogLayoutTools.createButtonBorder());

        return buttonPanel;
    }
}
