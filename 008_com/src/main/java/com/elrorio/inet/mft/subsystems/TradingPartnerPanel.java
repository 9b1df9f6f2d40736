package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.TradingPartner;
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

import net.miginfocom.swing.MigLayout;

/**
 * Trading partner settings panel.
 * 
 */
public class TradingPartnerPanel extends JPanel implements TreeItem, Identifiable {

    private static final Icon icon;

    private final String idPrefix;
    final Resources resources;
    private final JTabbedPane tabs;
    private final JTable partnerTable;
    private final JButton newButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton moveButton;
    private TradingPartnerPanelListener listener;
    List<TradingPartner> partners;

    private static final String[] encodedStrings; static { encodedStrings = new String[] { decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")), decodeString(toCharArrayXor("")),
                                                                                           decodeString(toCharArrayXor("")) }; }

    static {
        icon = new ImageIcon(TradingPartnerPanel.class.getResource(decodeString(toCharArrayXor(""))), "");
    }
    
    public static boolean forceRefresh;

    public TradingPartnerPanel(String idPrefix) {
        this.idPrefix = idPrefix;
        resources = new Resources(encodedStrings[2]);
        tabs = new JTabbedPane();
        partnerTable = new JTable(new TradingPartnerTableModel(this, null));
        newButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();
        moveButton = new JButton();
        partners = CollectionTools.newList();
        initialize();
    }

    public String getText() {
        return resources.getString(encodedStrings[0]);
    }
    
    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return idPrefix + toString();
    }

    public void setListener(TradingPartnerPanelListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public void updateButtonStates() {
        boolean buttonsEnabled = partnerTable.getSelectedRow() != -1;
        editButton.setEnabled(buttonsEnabled);
        removeButton.setEnabled(buttonsEnabled);
        moveButton.setEnabled(buttonsEnabled);
    }

    public void onAdd() {
        listener.addPartner(this);
    }

    public void onEdit() {
        listener.editPartner(this, getSelectedPartner());
    }

    public TradingPartner getSelectedPartner() {
        int index = partnerTable.getSelectedRow();
        return partners.get(index);
    }

    public void onDelete() {
        listener.deletePartner(this, getSelectedPartner().getName());
    }

    public void onMove() {
        listener.movePartner(this, getSelectedPartner());
    }

    public void setPartners(TradingPartner[] partners) {
        this.partners = CollectionTools.list(partners);
        Collections.sort(this.partners, new TradingPartnerNameComparator(null));
        refreshTable();
    }

    public boolean containsPartner(String name) {
        return Algorithms.find(partners, new TradingPartnerNamePredicate(name, null)) != null;
    }

    public void addPartner(TradingPartner partner) {
        removePartner(partner.getName());
        partners.add(partner);
        Collections.sort(partners, new TradingPartnerNameComparator(null));
        refreshTable();
    }

    @Override
    public String toString() {
        return getText();
    }

    public void removePartner(String name) {
        TradingPartner partner = Algorithms.find(partners, new TradingPartnerNamePredicate(name, null));
        if (partner != null)
            partners.remove(partner);
        refreshTable();
    }

    private void refreshTable() {
        getTableModel().fireTableDataChanged();
    }

    private TradingPartnerTableModel getTableModel() {
        return (TradingPartnerTableModel)partnerTable.getModel();
    }

    private void initialize() {
        layoutTabs();
        attachListeners();
        applyLabels();
    }
    private static char[] toCharArrayXor(String str) { char[] chars = str.toCharArray(); if (chars.length < 2) chars[0] ^= 103; return chars; } private static String decodeString(char[] chars) { for(int i = 0, length = chars.length; length > i; i++) { chars[i] ^= i % 5 == 0 ? 17 : i % 5 == 1 ? 108 : i % 5 == 2 ? 34 : i % 5 == 3 ? 80 : 103; } return new String(chars).intern(); } 

    private void layoutTabs() {
        setLayout(new BorderLayout());
        tabs.addTab("", createListPanel());
        add(tabs, encodedStrings[1]);
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        configureTable();
        panel.add(new JScrollPane(partnerTable), encodedStrings[1]);
        panel.add(createButtonPanel(), encodedStrings[3]);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void configureTable() {
        partnerTable.getSelectionModel().setSelectionMode(0);
        partnerTable.setIntercellSpacing(new Dimension(0, 0));
        partnerTable.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[14], encodedStrings[12], ""));
        panel.add(moveButton);
        panel.add(newButton, encodedStrings[13]);
        panel.add(editButton);
        panel.add(removeButton);
        return panel;
    }

    private void attachListeners() {
        partnerTable.getSelectionModel().addListSelectionListener(new SortHelper(this));
        newButton.addActionListener(new NewPartnerAction(this));
        editButton.setEnabled(false);
        editButton.addActionListener(new EditPartnerAction(this));
        removeButton.setEnabled(false);
        removeButton.addActionListener(new RemovePartnerAction(this));
        moveButton.setEnabled(false);
        moveButton.addActionListener(new MovePartnerAction(this));
    }

    private void applyLabels() {
        tabs.setTitleAt(0, resources.getString(encodedStrings[0]));
        newButton.setText(resources.getString(encodedStrings[4]));
        newButton.setMnemonic(resources.getChar(encodedStrings[10]));
        editButton.setText(resources.getString(encodedStrings[8]));
        editButton.setMnemonic(resources.getChar(encodedStrings[9]));
        removeButton.setText(resources.getString(encodedStrings[6]));
        removeButton.setMnemonic(resources.getChar(encodedStrings[5]));
        UITools.makeSameWidth(newButton, editButton, removeButton);
        moveButton.setText(resources.getString(encodedStrings[11]));
        moveButton.setMnemonic(resources.getChar(encodedStrings[7]));
    }
}
