package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.TradingPartner;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class TradingPartnerPanel extends JPanel implements TreeItem, Identifiable {

    private static final Icon icon = new ImageIcon(TradingPartnerPanel.class.getResource(decode(toXorChars(""))), "");

    private final String panelId;
    private final Resources resources;

    private final JTabbedPane tabbedPane;
    private final JTable partnerTable;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton deleteButton;
    private final JButton testButton;
    private TradingPartnerPanelListener listener;
    private List<TradingPartner> partners;

    public TradingPartnerPanel(String panelId) {
        this.panelId = panelId;
        this.resources = new Resources(TradingPartnerPanel.strings[0]);
        this.tabbedPane = new JTabbedPane();
        this.partnerTable = new JTable(new TradingPartnerTableModel(this));
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.testButton = new JButton();
        this.partners = CollectionTools.newList();
        initialize();
    }

    @Override
    public String getText() {
        return resources.getString(TradingPartnerPanel.strings[3]);
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getId() {
        return panelId + toString();
    }

    public void setListener(TradingPartnerPanelListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public void updateButtonState() {
        boolean hasSelection = partnerTable.getSelectedRow() != -1;
        editButton.setEnabled(hasSelection);
        deleteButton.setEnabled(hasSelection);
        testButton.setEnabled(hasSelection);
    }

    public void onAdd() {
        listener.addRequested(this);
    }

    public void onEdit() {
        listener.editRequested(this, getSelectedPartner());
    }

    public TradingPartner getSelectedPartner() {
        int selectedRow = partnerTable.getSelectedRow();
        return partners.get(selectedRow);
    }

    public void onDelete() {
        listener.deleteRequested(this, getSelectedPartner().getName());
    }

    public void onCopy() {
        listener.copyRequested(this, getSelectedPartner());
    }

    public void setPartners(TradingPartner[] newPartners) {
        partners = CollectionTools.list(newPartners);
        Collections.sort(partners, new TradingPartnerNameComparator());
        refreshTable();
    }

    public boolean containsPartner(String name) {
        return Algorithms.find(partners, new PartnerNamePredicate(name)) != null;
    }

    public void addPartner(TradingPartner partner) {
        removePartner(partner.getName());
        partners.add(partner);
        Collections.sort(partners, new TradingPartnerNameComparator());
        refreshTable();
    }

    @Override
    public String toString() {
        return getText();
    }

    private void initialize() {
        layoutPanel();
        attachListeners();
        applyTexts();
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        tabbedPane.addTab("", createListPanel());
        add(tabbedPane, TradingPartnerPanel.strings[10]);
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        configureTable();
        panel.add(new JScrollPane(partnerTable), TradingPartnerPanel.strings[10]);
        panel.add(createButtonPanel(), TradingPartnerPanel.strings[11]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void configureTable() {
        partnerTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        partnerTable.setIntercellSpacing(new Dimension(0, 0));
        partnerTable.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(TradingPartnerPanel.strings[13], TradingPartnerPanel.strings[14], ""));
        panel.add(testButton);
        panel.add(addButton, TradingPartnerPanel.strings[12]);
        panel.add(editButton);
        panel.add(deleteButton);
        return panel;
    }

    private void attachListeners() {
        partnerTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        addButton.addActionListener(new AddButtonListener(this));
        editButton.setEnabled(false);
        editButton.addActionListener(new EditButtonListener(this));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new SubsystemActionListener(this));
        testButton.setEnabled(false);
        testButton.addActionListener(new RefreshActionListener(this));
    }

    private void applyTexts() {
        tabbedPane.setTitleAt(0, resources.getString(TradingPartnerPanel.strings[3]));
        addButton.setText(resources.getString(TradingPartnerPanel.strings[7]));
        addButton.setMnemonic(resources.getChar(TradingPartnerPanel.strings[2]));
        editButton.setText(resources.getString(TradingPartnerPanel.strings[9]));
        editButton.setMnemonic(resources.getChar(TradingPartnerPanel.strings[1]));
        deleteButton.setText(resources.getString(TradingPartnerPanel.strings[5]));
        deleteButton.setMnemonic(resources.getChar(TradingPartnerPanel.strings[8]));
        UITools.makeSameWidth(addButton, editButton, deleteButton);
        testButton.setText(resources.getString(TradingPartnerPanel.strings[4]));
        testButton.setMnemonic(resources.getChar(TradingPartnerPanel.strings[6]));
    }

    public void removePartner(String name) {
        TradingPartner partner = Algorithms.find(partners, new PartnerNamePredicate(name));
        if (partner != null) {
            partners.remove(partner);
        }
        refreshTable();
    }

    private void refreshTable() {
        getTableModel().fireTableDataChanged();
    }

    private TradingPartnerTableModel getTableModel() {
        return (TradingPartnerTableModel) partnerTable.getModel();
    }

    private static char[] toXorChars(String test) {
        char[] data = test.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x48;
        return data;
    }

    // Decodes an encoded string constant with a repeating XOR key.
    private static String decode(char[] data) {
        for (int i = 0, n = data.length; i < n; ++i) {
            int var = switch (i % 5) {
                case 0 -> 127;
                case 1 -> 16;
                case 2 -> 34;
                case 3 -> 11;
                default -> 72;
            };
            data[i] ^= var;
        }
        return new String(data).intern();
    }

    private static final String[] strings = new String[]{
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars("")),
            TradingPartnerPanel.decode(toXorChars(""))
    };

    public static int count;
}
