package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

final class AccountTemplatesPanel extends ContextPanel
{
    private final String ownerName;
    private final AccountTemplateTableModel model;
    private final JTable table;
    private final Action addAction;
    private final Action editAction;
    private final Action deleteAction;

    private static final String[] labels = new String[] {
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars(""))
    };

    public AccountTemplatesPanel(EventContext context, String ownerName, AccountTemplateTableModel model) {
        super(context);
        Assert.notNull(ownerName);
        this.ownerName = ownerName;
        this.model = model;
        this.table = new JTable(this.model);
        addAction = new CreateAccountAction(this.context, this.ownerName, this.model);
        editAction = new EditTemplateAction(this.context, this.ownerName, this.table, this.model);
        editAction.setEnabled(false);
        deleteAction = new DeleteAccountTemplateAction(this.context, this.ownerName, this.table, this.model);
        deleteAction.setEnabled(false);
        initTable();
        initLayout();
        new AccountTemplatesEvent(this.context, this.ownerName, this.model.getTemplates()).fire();
    }

    @Override
	public String toString() {
        return labels[2];
    }

    public String getTitle() {
        return toString();
    }

    private void initTable() {
        this.table.getSelectionModel().setSelectionMode(0);
        this.table.setIntercellSpacing(new Dimension(0, 0));
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setModel(new TableSorter(model, this.table.getTableHeader()));
        this.table.getSelectionModel().addListSelectionListener(new TemplateSelectionListener(this));
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        add(createTablePanel(), labels[0]);
        add(createButtonPanel(), labels[1]);
    }

    private JComponent createTablePanel() {
        JPanel result = new JPanel(new BorderLayout());

        JScrollPane scroller = new JScrollPane(this.table);
        result.add(scroller, labels[0]);

        result.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        return result;
    }

    private JPanel createButtonPanel() {
        JPanel buttons = UITools.createButtonsPanel(new JButton[]{new JButton(addAction),
                new JButton(editAction), new JButton(deleteAction)}, 2);

        JPanel result = UITools.createHorizontalPanel(new JComponent[]{buttons}, 17, false);
        result.setBorder(UITools.createRecommendedBorder());
        return result;
    }

	private static char[] toKeyChars(String key) {
		char[] result = key.toCharArray();
		if (result.length < 2) {
			result[0] = (char) (result[0] ^ (char) 21);
		}
		return result;
	}

	// XOR-decodes an encoded string constant with a five-character key.
	private static String xorDecode(char[] s) {
		for (int i = 0, limit = s.length; i < limit; i++) {
			char key;
			switch (i % 5) {
			case 4:
				key = 0x15;
				break;
			case 1:
				key = 0x0A;
				break;
			case 0:
				key = 0x3C;
				break;
			case 3:
				key = 0x16;
				break;
			default:
				key = 0x2A;
			}
			s[i] ^= key;
		}
		return new String(s).intern();
	}

}
