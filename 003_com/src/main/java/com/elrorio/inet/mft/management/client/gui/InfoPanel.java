package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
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

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

final class InfoPanel extends ContextPanel {

    private final JLabel headerLabel;
    private final JLabel summaryLabel;
    private final JLabel detailLabel;
    private final JLabel noteLabel;
    private final JLabel footerLabel;
    private static final Icon logo;
    private static final Dimension tableSize;

    private static final String labels[];

    static {
        logo = new ImageIcon(InfoPanel.class.getResource(xorDecode(toXorChars(""))), "");
        tableSize = new Dimension(200, 84);
        labels = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    }

    public InfoPanel(EventContext context) {
        super(context);
        headerLabel = new HeaderLabel(6);
        summaryLabel = new JLabel();
        detailLabel = new JLabel();
        noteLabel = new JLabel();
        footerLabel = new JLabel();
        boolean isNative = SummaryTableModel.initialized;
        applyLabelTexts();
        buildLayout();
        if ( isNative ) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    private void applyLabelTexts() {
        headerLabel.setText(new StringResource(context, labels[3]).toString());
        summaryLabel.setText(new StringResource(context, labels[5]).toString());
        detailLabel.setText(new StringResource(context, labels[2]).toString());
        noteLabel.setText(new StringResource(context, labels[1]).toString());
        footerLabel.setText(new StringResource(context, labels[4]).toString());
    }

    private void buildLayout() {
        setLayout(new MigLayout(new LC(), new AC().gap(labels[0]), new AC().gap(labels[0])));
        add(new JLabel(logo), new CC().cell(0, 0, 1, 2));
        add(headerLabel, new CC().cell(1, 0));
        add(summaryLabel, new CC().cell(1, 1));
        add(noteLabel, new CC().cell(0, 2, 3, 1));
        add(createFirstTable(), new CC().cell(0, 3, 3, 1).growX());
        add(footerLabel, new CC().cell(0, 4, 3, 1));
        add(createSecondTable(), new CC().cell(0, 5, 3, 1).growX());
    }

    private JComponent createFirstTable() {
        final JTable table = new JTable(new SummaryTableModel(context));
        table.getSelectionModel().setSelectionMode(0);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.setEnabled(false);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(tableSize);
        return scrollPane;
    }

    private JComponent createSecondTable() {
        final JTable table = new JTable(new NetworkInterfaceTableModel(context));
        table.getSelectionModel().setSelectionMode(0);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new TooltipTableCellRenderer());
        table.setEnabled(false);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(tableSize);
        return scrollPane;
    }

    private static char[] toXorChars(String input) {
        char[] data = input.toCharArray();
        if ( data.length < 2 ) {
            data[0] ^= 32;
        }
        return data;
    }

    private static String xorDecode(char[] data) {
        int length = data.length;
        for (int index = 0; length > index; index++) {
            char current = data[index];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 32;
            }
            data[index] = (char) (current ^ mask);
        }
        return new String(data).intern();
    }
}
