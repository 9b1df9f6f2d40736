package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.subsystems.accounts.gui.AccountCopyDialog;
import com.elrorio.inet.mft.subsystems.accounts.gui.AccountCopyPresenter;
import com.elrorio.inet.mft.subsystems.accounts.gui.AccountCopyViewPresenter;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.StringResource;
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

import net.miginfocom.swing.MigLayout;

final class AccountsPanel extends ContextPanel
    implements AccountsEventHandler, TextEventHandler
{

    public AccountsPanel(EventContext context, String groupName, AccountTemplateTableModel templateModel)
    {
    	super(context);
    	
        this.groupName = groupName;
        model = new AccountTransferTableModel(super.context);
        table = new JTable(model);
        addButton = new JButton(new AddAccountAction(super.context, groupName, model, templateModel));
        copyButton = new JButton(new EditAccountAction(super.context, groupName, table, model));
        copyButton.setEnabled(false);
        actionButton = new JButton();
        actionButton.setEnabled(false);
        editButton = new JButton(new DeleteAccountAction(super.context, groupName, table, model));
        editButton.setEnabled(false);
        removeButton = new JButton(new RefreshStatisticsAction(super.context, groupName, model));
        moveButton = new JButton(new RemoveKeyAction(super.context, groupName, table, model));
        moveButton.setEnabled(false);
        copyPresenter = new AccountCopyViewPresenter(new AccountCopyDialog(this));
        (new Informer(this)).registerComponent(table);
        configureTable();
        buildLayout();
        super.context.bind(AccountsEvent.class, this);
        super.context.bind(TextEvent.class, this);
        handleTextEvent(new TextEvent(super.context, this.groupName));
        return;
    }

    public String getInfo()
    {
        int i = model.getRowCount();
        return i != 0 ? (new StringResource(super.context, labelKeys[9], new Integer(i))).toString() : null;
    }

    public void onAccountsRequested(AccountsEvent event)
    {
        if(!event.getName().equals(groupName))
            return;
        event.setAccounts(model.getAccounts());

        return;
    }

    public void handleTextEvent(TextEvent event)
    {
        if(!event.getName().equals(groupName))
            return;
        try
        {
            AccountLoadTask task = (new AccountLoadTask(super.context, groupName)).runSynchronously();
            model.setAccounts(task.getAccounts());
            model.setQuotas(task.getAccountMap());
        }
        catch (Throwable e)
        {
            (new ErrorEvent(super.context, e, true)).fire();
        }
        return;
    }

    public Action getAddAction()
    {
        return addButton.getAction();
    }

    public Action getRemoveAction()
    {
        return removeButton.getAction();
    }

    public String getTitle()
    {
        return toString();
    }

    public String toString()
    {
        return labelKeys[8];
    }

    public void unregisterListeners()
    {
        super.context.unbind(AccountsEvent.class, this);
        super.context.unbind(TextEvent.class, this);
    }

    private void configureTable()
    {
        table.getSelectionModel().setSelectionMode(0);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.setModel(new TableSorter(model, table.getTableHeader()));
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);
        table.getSelectionModel().addListSelectionListener(new ListTableModel(this));

        return;
    }

    private void buildLayout()
    {
        setLayout(new BorderLayout());
        add(createTablePanel(), labelKeys[10]);
        add(createButtonPanel(), labelKeys[11]);
        initLabels();
        return;
    }

    private JComponent createTablePanel()
    {
    	JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JScrollPane(table), labelKeys[10]);
        tablePanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        return tablePanel;
    }

	private JPanel createButtonPanel() {
		MigLayout migLayout = new MigLayout(labelKeys[5],
				labelKeys[4],
				"");
		JPanel buttonPanel = new JPanel(migLayout);
		buttonPanel.add(removeButton, labelKeys[3]);
		buttonPanel.add(moveButton);
		buttonPanel.add(addButton, labelKeys[7]);
		buttonPanel.add(copyButton);
		actionButton.addActionListener(new OwnerActionListener(this));
		buttonPanel.add(actionButton);
		buttonPanel.add(editButton, labelKeys[6]);
		buttonPanel.setBorder(UITools.createRecommendedBorder());
		return buttonPanel;
	}

    private void initLabels()
    {
        Resources resources = new Resources(labelKeys[1]);
        actionButton.setText(resources.getString(labelKeys[2]));
        actionButton.setMnemonic(resources.getChar(labelKeys[0]));
        UITools.makeSameWidth(removeButton, moveButton);
        UITools.makeSameWidth(addButton, copyButton, actionButton, editButton);
        return;
    }

    private void copyAccount()
    {
        try
        {
            Account account = copyPresenter.copy(model.getAccount(table.getSelectedRow()), model.getAccounts());
            (new AccountCreationTask(super.context, groupName, account)).run();
            model.addAccount(account);
        }
        catch(CancellationException cancelled)
        {
            // the user cancelled the copy
        }
        catch(Throwable e)
        {
            (new ErrorEvent(super.context, e, true)).fire();
        }
    }

    static JTable getTable(AccountsPanel accountspanel)
    {
        return accountspanel.table;
    }

    static JButton getCopyButton(AccountsPanel accountspanel)
    {
        return accountspanel.copyButton;
    }

    static JButton getActionButton(AccountsPanel accountspanel)
    {
        return accountspanel.actionButton;
    }

    static JButton getEditButton(AccountsPanel accountspanel)
    {
        return accountspanel.editButton;
    }

    static JButton getMoveButton(AccountsPanel accountspanel)
    {
        return accountspanel.moveButton;
    }

    static void copyAccountOf(AccountsPanel accountspanel)
    {
        accountspanel.copyAccount();
        return;
    }

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 108;
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] a) {
		for (int i = 0, len = a.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
				case 0: mask = 96; break;
				case 1: mask = 32; break;
				case 2: mask = 16; break;
				case 3: mask = 97; break;
				default: mask = 108; break;
			}
			a[i] ^= mask;
		}
		return new String(a).intern();
	}
	
    private final String groupName;
    private final AccountTransferTableModel model;
    private final JTable table;
    private final JButton addButton;
    private final JButton copyButton;
    private final JButton actionButton;
    private final JButton editButton;
    private final JButton removeButton;
    private final JButton moveButton;
    private final AccountCopyPresenter copyPresenter;
    private static final String labelKeys[] = { xorDecode(toXorChars("") ), xorDecode(toXorChars( "") ),
    xorDecode(toXorChars( "") ), xorDecode(toXorChars( "") ), xorDecode(toXorChars( "") ), xorDecode(toXorChars("") ),
    xorDecode(toXorChars("") ), xorDecode(toXorChars("") ), xorDecode(toXorChars("") ), xorDecode(toXorChars("") ),
    xorDecode(toXorChars("")), xorDecode(toXorChars( "") )};

}
