package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.HeaderLabel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

final class InfoPanel extends ContextPanel {

    private static final String[] labelKeys = {decodeString(toXorChars("")),
                                               decodeString(toXorChars("")),
                                               decodeString(toXorChars("")),
                                               decodeString(toXorChars("")),
                                               decodeString(toXorChars("")),
                                               decodeString(toXorChars("")),};

    private static final Icon headerIcon = new ImageIcon(InfoPanel.class.getResource(decodeString(toXorChars(""))),
                                                         "");
    private static final Dimension tableSize = new Dimension(200, 84);

    private final JLabel headerLabel;
    private final JLabel summaryLabel;
    private final JLabel noteLabel;
    private final JLabel descriptionLabel;
    private final JLabel hintLabel;

    public InfoPanel(EventContext context) {
        super(context);
        headerLabel = new HeaderLabel(6);
        summaryLabel = new JLabel();
        noteLabel = new JLabel();
        descriptionLabel = new JLabel();
        hintLabel = new JLabel();
        setLabelTexts();
        layoutComponents();
    }

    private void setLabelTexts() {
        headerLabel.setText(new StringResource(context, labelKeys[0]).toString());
        summaryLabel.setText(new StringResource(context, labelKeys[1]).toString());
        noteLabel.setText(new StringResource(context, labelKeys[4]).toString());
        descriptionLabel.setText(new StringResource(context, labelKeys[2]).toString());
        hintLabel.setText(new StringResource(context, labelKeys[3]).toString());
    }

    private void layoutComponents() {
        setLayout(new MigLayout(new LC(), new AC().gap(labelKeys[5]), new AC().gap(labelKeys[5])));
        add(new JLabel(headerIcon), new CC().cell(0, 0, 1, 2));
        add(headerLabel, new CC().cell(1, 0));
        add(summaryLabel, new CC().cell(1, 1));
        add(descriptionLabel, new CC().cell(0, 2, 3, 1));
        add(buildDetailsTable(), new CC().cell(0, 3, 3, 1).growX());
        add(hintLabel, new CC().cell(0, 4, 3, 1));
        add(buildSummaryTable(), new CC().cell(0, 5, 3, 1).growX());
    }

    private JComponent buildDetailsTable() {
        JTable detailsTable = new JTable(new SummaryTableModel(context));
        detailsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        detailsTable.setIntercellSpacing(new Dimension(0, 0));
        detailsTable.getTableHeader().setReorderingAllowed(false);
        detailsTable.getTableHeader().setResizingAllowed(false);
        detailsTable.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        detailsTable.setEnabled(false);
        JScrollPane scroll = new JScrollPane(detailsTable);
        scroll.setPreferredSize(tableSize);
        return scroll;
    }

    private JComponent buildSummaryTable() {
        JTable summaryTable = new JTable(new NetworkInterfaceTableModel(context));
        summaryTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        summaryTable.setIntercellSpacing(new Dimension(0, 0));
        summaryTable.getTableHeader().setReorderingAllowed(false);
        summaryTable.getTableHeader().setResizingAllowed(false);
        summaryTable.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        summaryTable.getColumnModel().getColumn(2).setCellRenderer(new TooltipTableCellRenderer());
        summaryTable.setEnabled(false);
        JScrollPane scroll = new JScrollPane(summaryTable);
        scroll.setPreferredSize(tableSize);
        return scroll;
    }

    // first step of decoding an obfuscated string constant
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 51;
        }
        return xorChars;
    }

    // XORs each char with a key that repeats every five positions
    private static String decodeString(char[] xorChars) {
        char[] decodedChars = xorChars;
        for (int i = 0, limit = decodedChars.length; i < limit; i++) {
            switch (i % 5) {
                case 2:
                    decodedChars[i] ^= 98;
                    break;
                case 3:
                    decodedChars[i] ^= 16;
                    break;
                case 1:
                    decodedChars[i] ^= 100;
                    break;
                case 0:
                    decodedChars[i] ^= 109;
                    break;
                default:
                    decodedChars[i] ^= 51;
                    break;
            }
        }
        return new String(decodedChars).intern();
    }
}
