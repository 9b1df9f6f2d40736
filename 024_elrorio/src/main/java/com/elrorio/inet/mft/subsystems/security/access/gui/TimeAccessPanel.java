package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class TimeAccessPanel
    extends JPanel
    implements TimeAccessView, Identifiable, TreeItem, PopupMenuOwner
{

    private final TimeAccessPresenter presenter;
    private final String id;
    private final Resources resources;

    private final String title;
    private final Icon icon;

    private final JCheckBox enabledBox;
    private final WeeklyAccessRulesPanel rulesPanel;

    public TimeAccessPanel(TimeAccessPresenter p, String domainName)
    {
        int flag = guardFlag;
        id = String.format(strings[9], domainName, System.currentTimeMillis());
        resources = new Resources(TimeAccessPanel.class.getName() + strings[10]);
        title = resources.getString(strings[11]);
        icon = resources.getIcon(strings[8]);

        enabledBox = new JCheckBox();
        
        rulesPanel = new WeeklyAccessRulesPanel();

        init();

        p.showView(this);
        this.presenter = p;
        if (AbstractEvent.guardEnabled)
        {
            flag++;
            guardFlag = flag;
        }
    }

    @Override
    public boolean isEnabled()
    {
        return enabledBox.isSelected();
    }

    @Override
    public void setEnabled(boolean selected)
    {
        enabledBox.setSelected(selected);
    }

    public List<TimeAccessRule> getRules()
    {
        return rulesPanel.getRules();
    }

    public void setRules(List<TimeAccessRule> rules)
    {
        rulesPanel.setRules(rules);
    }

    public void displayError(Throwable e)
    {
        ExceptionPresenter.show(this, resources.getString(strings[15]), e);
    }

    public String getId()
    {
        return id;
    }

    public String getText()
    {
        return title;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public void showMenu(Component comp, int x, int y)
    {
        JPopupMenu menu = new JPopupMenu();
        ActionMap actionMap = getActionMap();
        JMenuItem apply = new JMenuItem(actionMap.get(strings[3]));
        apply.setFont(apply.getFont().deriveFont(Font.PLAIN));
        menu.add(apply);

        JMenuItem discard = new JMenuItem(actionMap.get(strings[4]));
        discard.setFont(discard.getFont().deriveFont(Font.PLAIN));
        menu.add(discard);

        menu.show(comp, x, y);
    }

    private void init()
    {
        setLayout(new BorderLayout());

        JPanel contentPanel = new JPanel(new BorderLayout());
        JPanel content = new JPanel(new BorderLayout(0, 12));
        content.add(enabledBox, strings[2]);
        content.add(rulesPanel, strings[0]);
        content.setBorder(UITools.createDataBorder());

        new EnablingController(enabledBox, new JComponent[] { rulesPanel });

        contentPanel.add(content, strings[0]);
        contentPanel.add(createButtonBar(), strings[1]);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(getText(), null, contentPanel);
        add(tabs, strings[0]);

        initI18n();
    }

    private void initI18n()
    {
        enabledBox.setText(resources.getString(strings[12]));
        ActionMap actionMap = getActionMap();
        initActionI18n(actionMap.get(strings[3]), strings[13]);
        initActionI18n(actionMap.get(strings[4]), strings[14]);
    }

    private void initActionI18n(Action action, String prefix)
    {
        if (action != null)
        {
            String text = resources.getString(prefix + strings[17]);
            action.putValue(strings[19], text);

            char mnemonic = resources.getChar(prefix + strings[18]);
            action.putValue(strings[16], (int) mnemonic);
        }
    }

    private JPanel createButtonBar()
    {
        Action apply = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                applyActionPerformed();
            }
        };
        Action discard = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                discardActionPerformed();
            }
        };

        ActionMap actionMap = getActionMap();
        actionMap.put(strings[3], apply);
        actionMap.put(strings[4], discard);

        JPanel bar = new JPanel(new MigLayout(strings[6]));
        bar.add(new JButton(apply), strings[7]);
        bar.add(new JButton(discard), strings[5]);
        bar.setBorder(UITools.createRecommendedBorder());
        return bar;
    }

    private void applyActionPerformed()
    {
        if (rulesPanel.isCorrect())
        {
            presenter.applyNewDescriptor(this);
        }
    }

    private void discardActionPerformed()
    {
        presenter.refreshView(this);
    }

    // Raised on construction while AbstractEvent.guardEnabled is set; a non-zero value cuts loops short.
    public static int guardFlag;
    static private final String strings[] = new String[] { 
    	/* 0 */ decipher(toCipherChars("")),
    	/* 1 */ decipher(toCipherChars("")),
    	/* 2 */ decipher(toCipherChars("")),
    	/* 3 */ decipher(toCipherChars("")),
    	/* 4 */ decipher(toCipherChars("")),
    	/* 5 */ decipher(toCipherChars("")),
    	/* 6 */ decipher(toCipherChars("")),
    	/* 7 */ decipher(toCipherChars("")),
    	/* 8 */ decipher(toCipherChars("")),
    	/* 9 */ decipher(toCipherChars("")),
    	/* 10 */ decipher(toCipherChars("")),
    	/* 11 */ decipher(toCipherChars("")),
    	/* 12 */ decipher(toCipherChars("")),
    	/* 13 */ decipher(toCipherChars("")),
    	/* 14 */ decipher(toCipherChars("")),
    	/* 15 */ decipher(toCipherChars("")),
    	/* 16 */ decipher(toCipherChars("")),
    	/* 17 */ decipher(toCipherChars("")),
    	/* 18 */ decipher(toCipherChars("")),
    	/* 19 */ decipher(toCipherChars(""))
    };

	private static char[] toCipherChars(String s) {
		char[] res;

		res = s.toCharArray();
		if (res.length < 2)
			res[0] ^= 0x5f;
		return res;
	}

	// XOR-decodes an entry of the string table.
	private static String decipher(char data[]) {
		int cnt, n;
		char ch;

		for (cnt = 0, n = data.length; cnt < n; ++cnt) {
			ch = data[cnt];
			switch (cnt % 5) {
			case 0:
				ch ^= 0x13;
				break;
			case 1:
				ch ^= 0x69;
				break;
			case 2:
				ch ^= 0x37;
				break;
			case 3:
				ch ^= 0x50;
				break;
			default:
				ch ^= 0x5f;
			}
			data[cnt] = ch;
		}
		return new String(data).intern();
	}
}
