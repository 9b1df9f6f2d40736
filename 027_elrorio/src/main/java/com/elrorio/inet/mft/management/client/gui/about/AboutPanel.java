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

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

final class AboutPanel extends ContextPanel {

    private static final Icon icon;
    private static final Dimension tableSize;
    private final JLabel titleLabel;
    private final JLabel nameLabel;
    private final JLabel versionLabel;
    private final JLabel copyrightLabel;
    private final JLabel buildLabel;
    private static final String[] strings;

    public AboutPanel(EventContext context) {
        super(context);
        int counter = LicenseTableModel.counter;

        titleLabel = new HeaderLabel(6);
        nameLabel = new JLabel();
        versionLabel = new JLabel();
        copyrightLabel = new JLabel();
        buildLabel = new JLabel();

        initTexts();
        initLayout();
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    private void initTexts() {
        titleLabel.setText(new StringResource(context, strings[5]).toString());
        nameLabel.setText(new StringResource(context, strings[2]).toString());
        versionLabel.setText(new StringResource(context, strings[1]).toString());
        copyrightLabel.setText(new StringResource(context, strings[4]).toString());
        buildLabel.setText(new StringResource(context, strings[3]).toString());
    }

    private void initLayout() {
        setLayout(new MigLayout(new LC(), new AC().gap(strings[0]), new AC().gap(strings[0])));
        add(new JLabel(icon), new CC().cell(0, 0, 1, 2));
        add(titleLabel, new CC().cell(1, 0));
        add(nameLabel, new CC().cell(1, 1));
        add(copyrightLabel, new CC().cell(0, 2, 3, 1));
        add(createLicenseTable(), new CC().cell(0, 3, 3, 1).growX());
        add(buildLabel, new CC().cell(0, 4, 3, 1));
        add(createInterfaceTable(), new CC().cell(0, 5, 3, 1).growX());
        setBorder(UITools.createDataBorder());
    }

    private JComponent createLicenseTable() {
        JTable table = new JTable(new LicenseTableModel(context));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.setEnabled(false);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(tableSize);

        return scrollPane;
    }

    private JComponent createInterfaceTable() {
        JTable table = new JTable(new InterfacesTableModel(context));
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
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

    static {
        strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars("")), decodeString(decodeChars("")),
                decodeString(decodeChars(""))};
        icon = new ImageIcon(AboutPanel.class.getResource(decodeString(decodeChars(""))), "");
        tableSize = new Dimension(200, 84);
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'y');
        }
        return chars;
    }

    // Undoes the five-key XOR mask applied to the stored string
    private static String decodeString(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'S' : (i % 5 == 1 ? '_' : (i % 5 == 2 ? 'D' : (i % 5 == 3 ? 'R' : 'y')))));
        }
        return new String(chars).intern();
    }
}
