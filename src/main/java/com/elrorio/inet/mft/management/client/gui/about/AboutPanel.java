package com.elrorio.inet.mft.management.client.gui.about;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.HeaderLabel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

final class AboutPanel extends ContextPanel {

    private static final Icon logo = new ImageIcon(AboutPanel.class.getResource(decodeString(toCharBuffer(""))), "");
    private static final Dimension tableSize = new Dimension(200, 84);

    private final JLabel headerLabel = new HeaderLabel(6);
    private final JLabel nameLabel;
    private final JLabel dateLabel;
    private final JLabel companyLabel;
    private final JLabel urlLabel;


    public AboutPanel(EventContext context, String browser) {

        super(context);
        int counter = LicenseTableModel.counter;

        nameLabel = new JLabel(browser);
        dateLabel = new JLabel();
        companyLabel = new JLabel();
        urlLabel = new JLabel();
        populateLabels();
        layoutComponents();

        if (counter != 0) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
    }


    private void populateLabels() {

        headerLabel.setText(new StringResource(context, labels[1]).toString());
        dateLabel.setText(new StringResource(context, labels[3]).toString());
        companyLabel.setText(new StringResource(context, labels[2]).toString());
        urlLabel.setText(new StringResource(context, labels[4]).toString());
    }

    private void layoutComponents() {

        setLayout(new MigLayout(new LC(), new AC().gap(labels[0]), new AC().gap(labels[0])));

        add(new JLabel(logo), new CC().cell(0, 0, 1, 2));
        add(headerLabel, new CC().cell(1, 0));
        add(nameLabel, new CC().cell(1, 1));
        add(companyLabel, new CC().cell(0, 2, 3, 1));
        add(createLicenseTable(), new CC().cell(0, 3, 3, 1).growX());
        add(urlLabel, new CC().cell(0, 4, 3, 1));
        
        add(createNetworkTable(), new CC().cell(0, 5, 3, 1).growX());
        setBorder(UITools.createDataBorder());
    }

    private JComponent createLicenseTable() {

        JTable table = new JTable(new LicenseTableModel(context));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(1).setCellRenderer(new TooltipTableCellRenderer());

        table.setEnabled(false);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(tableSize);

        return scrollPane;
    }

    private JComponent createNetworkTable() {

        JTable table = new JTable(new NetworkInterfaceTableModel(context));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        columnModel.getColumn(2).setCellRenderer(new TooltipTableCellRenderer());

        table.setEnabled(false);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(tableSize);

        return scrollPane;
    }

    private static final String[] labels = new String[] {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {

        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 11;
        }

        return buffer;
    }

    // Reverses the XOR masking of the string constants with a five-value key cycle.
    private static String decodeString(char[] buffer) {

        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 11;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ key);
        }

        return new String(buffer).intern();
    }
}
