package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.AddLanguageAction;
import com.elrorio.inet.mft.management.client.gui.PropertiesTableModel;
import com.elrorio.inet.mft.management.client.gui.TaggedPropertiesRenderer;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.ImageFileChooser;
import com.elrorio.util.gui.tools.LoadDataAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

final class TaggedPropertiesPanel extends ContextPanel {

    private static final int PREFERRED_HEIGHT = 250;

    private final TaggedProperties[] tagSets;
    private final JLabel infoLabel;
    private final JComboBox propertiesCombo;
    private final JButton deleteButton;
    private final JButton importButton;
    private final PropertiesTableModel tableModel;
    private final JTable table;
    private byte[] data;
    private final JLabel previewCaption;
    private final JLabel previewIcon;
    private final JButton loadButton;

    private static final String[] resourceKeys = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public TaggedPropertiesPanel(EventContext eventContext, TaggedProperties[] tagSets, byte[] data) {
        super(eventContext);
        this.tagSets = tagSets;

        infoLabel = new JLabel();

        propertiesCombo = new JComboBox();
        propertiesCombo.setRenderer(new TaggedPropertiesRenderer(this.context));
        propertiesCombo.addItemListener(new ComboSelectionListener(this));

        deleteButton = new JButton(new AddLanguageAction(this.context, propertiesCombo));
        deleteButton.setEnabled(false);

        importButton = new JButton(new ApplyAction(this.context, this));

        tableModel = new PropertiesTableModel(this.context);
        table = new JTable(tableModel);

        previewCaption = new JLabel();
        previewIcon = new JLabel();
        loadButton = new JButton(createLoadAction());

        configureTable();
        setLabels();
        layoutComponents();
        setProperties(tagSets);
        setData(data);
    }

    public TaggedProperties[] getProperties() {
        boolean s = DebugFlags.singleIteration;
        List result = new ArrayList();
        DefaultComboBoxModel model = (DefaultComboBoxModel) propertiesCombo.getModel();
        int count = 0;
        while (count < model.getSize()) {
            result.add((TaggedProperties) model.getElementAt(count));
            count++;
            if (s) break;
        }
        return (TaggedProperties[]) (TaggedProperties[]) result
                .toArray(new TaggedProperties[result.size()]);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return new StringResource(this.context, resourceKeys[13]).toString();
    }

    private void configureTable() {
        table.putClientProperty(resourceKeys[1], Boolean.TRUE);
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);
        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
        table.setPreferredScrollableViewportSize(new Dimension(table
                .getPreferredSize().width, PREFERRED_HEIGHT));
    }

    private LoadDataAction createLoadAction() {
        DataReceiver receiver = new DataReceiver(this);
        Notification notification = new Notification(
                this.context, resourceKeys[11], resourceKeys[9], 0
        );
        return new LoadDataAction(this.context, resourceKeys[10], receiver,
                createFileChooser(), notification);
    }

    private JFileChooser createFileChooser() {
        return new ImageFileChooser(new StringResource(this.context, resourceKeys[12]).toString());
    }

    private void setLabels() {
        infoLabel.setText(new StringResource(this.context, resourceKeys[3])
                .toString());
        previewCaption
                .setText(new StringResource(this.context, resourceKeys[2])
                        .toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        add(createTopPanel(), resourceKeys[8]);
        add(createTablePanel(), resourceKeys[0]);
    }

    private JPanel createTopPanel() {
        JPanel topPanel = new JPanel(
                new MigLayout("", resourceKeys[4], resourceKeys[6]));
        topPanel.add(previewCaption);
        JScrollPane pane = new JScrollPane(previewIcon);
        pane.setPreferredSize(new Dimension(150, 70));
        topPanel.add(pane);
        topPanel.add(loadButton, resourceKeys[7]);
        topPanel.add(infoLabel);
        topPanel.add(propertiesCombo, resourceKeys[5]);
        topPanel.add(deleteButton, resourceKeys[5]);
        topPanel.add(importButton, resourceKeys[7]);
        return topPanel;
    }

    private JPanel createTablePanel() {
        JPanel result = new JPanel(new BorderLayout(0, 0));
        result.add(new JScrollPane(table), resourceKeys[0]);
        result.setBorder(UITools.createRecommendedBorder());
        return result;
    }

    private void setProperties(TaggedProperties[] tagSets) {
        boolean s = DebugFlags.singleIteration;
        try {
            if (tagSets == null) {
                return;
            }
            TaggedProperties[] cloneSets = new TaggedProperties[tagSets.length];
            int count = 0;
            while (count < cloneSets.length) {
                cloneSets[count] = new TaggedProperties(tagSets[count]);
                count++;
                if (s) break;
            }
            Arrays.sort(cloneSets, new TaggedPropertiesComparator());
            DefaultComboBoxModel model = new DefaultComboBoxModel(cloneSets);
            propertiesCombo.setModel(model);
            refreshSelection();
        } finally {
            updateButtons();
        }
    }

    private void updateButtons() {
        deleteButton.setEnabled(propertiesCombo.getModel().getSize() > 0);
    }

    private void setData(byte[] data) {
        previewIcon.setIcon(new ImageIcon(data));
        this.data = data;
    }

    private void refreshSelection() {
        TaggedProperties properties = (TaggedProperties) propertiesCombo
                .getSelectedItem();
        tableModel.setProperties(properties);
    }

    static void applyData(TaggedPropertiesPanel taggedPropertiesPanel, byte[] data) {
        taggedPropertiesPanel.setData(data);
    }

    static void refreshFrom(TaggedPropertiesPanel taggedPropertiesPanel) {
        taggedPropertiesPanel.refreshSelection();
    }

    static TaggedProperties[] getTagSets(TaggedPropertiesPanel panel) {
        return panel.tagSets;
    }

    static void applyProperties(TaggedPropertiesPanel panel, TaggedProperties[] taggedProperties) {
        panel.setProperties(taggedProperties);
    }

    // First step of decoding the encoded string constants.
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value mask.
    private static String decodeString(char[] chars) {
        for (int index = 0, limit = chars.length; index < limit; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 0x4f;
                    break;
                case 1:
                    mask = 0x4c;
                    break;
                case 2:
                    mask = 0x09;
                    break;
                case 3:
                    mask = 0x53;
                    break;
                default:
                    mask = 0x07;
                    break;
            }
            chars[index] ^= mask;
        }
        return new String(chars).intern();
    }
}
