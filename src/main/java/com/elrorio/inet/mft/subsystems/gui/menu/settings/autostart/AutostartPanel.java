package com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart;

import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class AutostartPanel implements ComponentTree.Item {

    private static final Icon icon = new ImageIcon(AutostartPanel.class.getResource(decodeString(decodeChars(""))), "");
    private final Resources resources;
    private final JTabbedPane tabbedPane;
    private final JTable table;
    private DomainsAutostart domainsAutostart;
    private List<Pair<String,Boolean>> pairs;
    public static int updateCount;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };
    public AutostartPanel() {
    	int n = updateCount;
        resources = new Resources(strings[2]);
        tabbedPane = new JTabbedPane();
        table = new JTable(new AutostartTableModel(this));
        pairs = Collections.emptyList();
        addTab();
        if (n != 0) AbstractEvent.flag = !AbstractEvent.flag;
    }

    private void addTab() {
        tabbedPane.addTab(getText(), createTablePanel());
    }

    private JComponent createTablePanel() {
        installListeners();
        JPanel rc = new JPanel(new BorderLayout());
        rc.add(new JScrollPane(table), strings[0]);
        rc.setBorder(UITools.createRecommendedBorder());
        return rc;
    }

    private void installListeners() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseListener(new AutostartMouseListener(this));
        table.addKeyListener(new AutostartKeyListener(this));
    }

    protected void toggleSelected() {
        int row = table.getSelectedRow();
        int column = table.getSelectedColumn();
        if (row == -1 || column != 1) return;
        Pair<String,Boolean> pair = pairs.get(row);
        boolean value = !pair.second;
        domainsAutostart.set(pair.first, value);
        pair.second = value;
        ((AutostartTableModel)table.getModel()).fireTableDataChanged();
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    public String getName() {
        return resources.getString(strings[1]);
    }

    public String getText() {
        return resources.getString(strings[1]);
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    public void load(DomainsAutostart domainsAutostart) {
    	int n = updateCount;
        this.domainsAutostart = domainsAutostart;
        pairs = this.domainsAutostart.asList();
        Collections.sort(pairs, new NameComparator(this));
        ((AutostartTableModel)table.getModel()).fireTableDataChanged();
        if (AbstractEvent.flag) updateCount = n+1;
    }

    public DomainsAutostart getDomainsAutostart() {
        return domainsAutostart;
    }

    static List getPairs(AutostartPanel panel) {
        return panel.pairs;
    }

    static Resources getResources(AutostartPanel panel) {
        return panel.resources;
    }

	// XOR-decodes the obfuscated string constants
	private static String decodeString(char rgc[]) {
		int n = rgc.length;
		char cArr[] = rgc;
		for (int i = 0;
		     (n = n) > i;
		     i++) {
			char rgcArr[] = cArr;
			int c = i;
			char c2 = rgcArr[c];

			int i2 = 0;
			switch (i % 5) {
				case 0:
					i2 = 75;
					break;
				case 1:
					i2 = 52;
					break;
				case 2:
					i2 = 41;
					break;
				case 3:
					i2 = 105;
					break;
				default:
					i2 = 27;
					break;
			}
			rgcArr[c] = (char) (c2 ^ i2);
		}
		return new String(cArr).intern();
	}

	private static char[] decodeChars(String string) {
		char cArr[] = string.toCharArray();

		if (cArr.length < 2) {
			cArr[0] ^= 27;
		}

		return cArr;
	}
}
