package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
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

public class DropZonePanel extends JPanel implements TreeItem, Identifiable {

    private static final Icon icon;
    private final String idPrefix;
    private final Resources resources;
    private final JTabbedPane tabbedPane;
    private final JTable table;
    private final JButton addButton;
    private final JButton editButton;
    private final JButton restartButton;
    private final JButton deleteButton;
    private ZoneEventListener controller;
    private List<DropZoneDescriptor> descriptors;
    public static boolean keepOpen;
    private static final String[] labels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public DropZonePanel(String idPrefix) {
        this.idPrefix = idPrefix;
        resources = new Resources(labels[14]);
        tabbedPane = new JTabbedPane();
        table = new JTable(new DropZoneTableModel(this));
        addButton = new JButton();
        editButton = new JButton();
        restartButton = new JButton();
        deleteButton = new JButton();
        descriptors = CollectionTools.newList();
        initComponents();
    }

    private void initComponents() {
        layoutComponents();
        addListeners();
        applyTexts();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        tabbedPane.addTab("", createTablePanel());
        add(tabbedPane, labels[9]);
    }

    private JPanel createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 12));
        configureTable();
        panel.add(new JScrollPane(table), labels[9]);
        panel.add(createButtonPanel(), labels[10]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void configureTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
    }

    private JComponent createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[12], labels[11], ""));
        panel.add(deleteButton);
        panel.add(addButton, labels[13]);
        panel.add(editButton);
        panel.add(restartButton);
        return panel;
    }

    private void addListeners() {
        table.getSelectionModel().addListSelectionListener(new ZoneSelectionListener(this));
        addButton.addActionListener(new AddButtonListener(this));
        editButton.setEnabled(false);
        editButton.addActionListener(new EditButtonListener(this));
        restartButton.setEnabled(false);
        restartButton.addActionListener(new RestartButtonListener(this));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new DeleteButtonListener(this));
    }

    protected void updateButtonStates() {
        boolean selected = table.getSelectedRow() != -1;
        editButton.setEnabled(selected);
        restartButton.setEnabled(selected);
        deleteButton.setEnabled(selected);
    }

    protected void addZone() {
        controller.addRequested(this);
    }

    protected void editZone() {
        controller.editRequested(this, getSelectedDescriptor());
    }

    public DropZoneDescriptor getSelectedDescriptor() {
        int i = table.getSelectedRow();
        return descriptors.get(i);
    }

    protected void restartZone() {
        controller.restartRequested(this, getSelectedDescriptor().getZoneName());
    }

    protected void deleteZone() {
        controller.deleteRequested(this, getSelectedDescriptor().getZoneName());
    }

    private void applyTexts() {
        tabbedPane.setTitleAt(0, resources.getString(labels[2]));
        addButton.setText(resources.getString(labels[8]));
        addButton.setMnemonic(resources.getChar(labels[6]));
        editButton.setText(resources.getString(labels[5]));
        editButton.setMnemonic(resources.getChar(labels[4]));
        restartButton.setText(resources.getString(labels[1]));
        restartButton.setMnemonic(resources.getChar(labels[7]));
        UITools.makeSameWidth(addButton, editButton, restartButton);
        deleteButton.setText(resources.getString(labels[0]));
        deleteButton.setMnemonic(resources.getChar(labels[3]));
    }

    public String getText() {
        return resources.getString(labels[2]);
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return idPrefix + toString();
    }

    public void setController(ZoneEventListener controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public void setDescriptors(DropZoneDescriptor[] dropZones) {
        descriptors = CollectionTools.list(dropZones);
        Collections.sort(descriptors, new DropZoneDescriptorComparator(null));
        refreshTable();
    }

    private void refreshTable() {
        getTableModel().fireTableDataChanged();
    }

    private DropZoneTableModel getTableModel() {
        return (DropZoneTableModel) table.getModel();
    }

    public boolean containsZone(String name) {
        return Algorithms.find(descriptors, new BasePanel(name, null)) != null;
    }

    public void addDescriptor(DropZoneDescriptor descriptor) {
        removeZone(descriptor.getZoneName());
        descriptors.add(descriptor);
        Collections.sort(descriptors, new DropZoneDescriptorComparator(null));
        refreshTable();
    }

    public void removeZone(String zone) {
        DropZoneDescriptor descriptor = Algorithms.find(descriptors, new BasePanel(zone, null));
        if (descriptor != null) {
            descriptors.remove(descriptor);
        }
        refreshTable();
    }

    @Override
    public String toString() {
        return getText();
    }

    static List getDescriptors(DropZonePanel panel) {
        return panel.descriptors;
    }

    static ZoneEventListener getController(DropZonePanel panel) {
        return panel.controller;
    }

    static Resources getResources(DropZonePanel panel) {
        return panel.resources;
    }

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length < 2) {
            data[0] ^= 107;
            return data;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        int i = 0;
        for (int max = data.length; max > i; i++) {
            data[i] ^= (i % 5) == 0 ? 32 : (i % 5) == 1 ? 117 : (i % 5) == 2 ? 18 : (i % 5) == 3 ? 119 : 107;
        }
        return new String(data).intern();
    }

    static {
        icon = new ImageIcon(DropZonePanel.class.getResource(decodeString(decodeChars(""))), "");
    }

}
