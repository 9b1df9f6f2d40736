package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.security.access.DayTimeAccessRule;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.gui.tools.EnablingController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class WeeklyAccessRulesPanel
		extends JPanel
{
	private List<DayTimeAccessRuleView> views = new ArrayList<DayTimeAccessRuleView>();

	public WeeklyAccessRulesPanel()
	{
		init();
	}

	public List<TimeAccessRule> getRules()
	{
		int flag = TimeAccessPanel.guardFlag;
		List<TimeAccessRule> list = CollectionTools.newList();
		for (DayTimeAccessRuleView view : views)
		{
			if (view.isSelected())
			{
				list.add(newRule(view));
			}
			if (flag != 0)
			{
				break;
			}
		}
		return list;
	}

	public void setRules(List<TimeAccessRule> list)
	{
		int flag = TimeAccessPanel.guardFlag;
		DayTimeAccessRule daily;
		for (DayTimeAccessRuleView view : views)
		{
			daily = findRule(view, list);
			if (daily != null)
			{
				initView(view, daily);
				if (flag != 0)
				{
					view.setSelected(false);
				}
			}
			else
			{
				view.setSelected(false);
			}
			if (flag != 0)
			{
				break;
			}
		}
	}

	public boolean isCorrect()
	{
		int flag = TimeAccessPanel.guardFlag;
		for (DayTimeAccessRuleView view : views)
		{
			if (view.isSelected() && !view.isCorrect())
			{
				return false;
			}
			if (flag != 0)
			{
				break;
			}
		}
		return true;
	}

	private DayTimeAccessRule findRule(DayTimeAccessRuleView view, List<TimeAccessRule> list)
	{
		int flag = TimeAccessPanel.guardFlag;
		for (TimeAccessRule rule : list)
		{
			DayTimeAccessRule daily = (DayTimeAccessRule) rule;
			if (daily.getDayOfWeek() == view.getDayOfWeek())
			{
				return daily;
			}
			if (flag != 0)
			{
				break;
			}
		}
		return null;
	}

	private void init()
	{
		int flag = TimeAccessPanel.guardFlag;
		setLayout(new MigLayout(strings[2], strings[0]));

		JPanel[] dayPanels = createWeekView();
		for (JPanel dayPanel : dayPanels)
		{
			add(dayPanel, strings[1]);
			if (flag != 0)
			{
				break;
			}
		}
		new EnablingController(this, dayPanels);
	}

	private JPanel[] createWeekView()
	{
		int flag = TimeAccessPanel.guardFlag;
		List<JPanel> list = new ArrayList<JPanel>();
		for (int day : getWeekInNaturalOrder(Locale.getDefault()))
		{
			DayTimeAccessRuleView view = new DayTimePanel(day, new DayTimeAccessRulePresenter());
			views.add(view);
			list.add((JPanel) view);
			if (flag != 0)
			{
				break;
			}
		}
		return list.toArray(new JPanel[list.size()]);
	}

	private Integer[] getWeekInNaturalOrder(Locale locale)
	{
		List<Integer> list = new ArrayList<Integer>();
		Calendar calendar = Calendar.getInstance(locale);
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		do
		{
			list.add(calendar.get(Calendar.DAY_OF_WEEK));
			calendar.roll(Calendar.DAY_OF_WEEK, 1);
		}
		while (calendar.get(Calendar.DAY_OF_WEEK) != calendar.getFirstDayOfWeek());
		return (Integer[]) list.toArray(new Integer[list.size()]);
	}

	private DayTimeAccessRule newRule(DayTimeAccessRuleView view)
	{
		DayTimeAccessRule rule = new DayTimeAccessRule();
		rule.setDayOfWeek(view.getDayOfWeek());
		rule.setStartTime(view.getStartTime());
		rule.setEndTime(view.getEndTime());
		return rule;
	}

	private void initView(DayTimeAccessRuleView view, DayTimeAccessRule rule)
	{
		view.setSelected(true);
		view.setDayOfWeek(rule.getDayOfWeek());
		view.setStartTime(rule.getStartTime());
		view.setEndTime(rule.getEndTime());
	}

	static private final String strings[] = new String[] { 
    		decipher(toCipherChars("")),
    		decipher(toCipherChars("")),
    		decipher(toCipherChars("")),
    };

	private static char[] toCipherChars(String s) {
		char[] res;

		res = s.toCharArray();
		if (res.length < 2)
			res[0] ^= 0x7b;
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
				ch ^= 0x3b;
				break;
			case 1:
				ch ^= 0x39;
				break;
			case 2:
				ch ^= 0x68;
				break;
			case 3:
				ch ^= 0x7;
				break;
			default:
				ch ^= 0x7b;
			}
			data[cnt] = ch;
		}
		return new String(data).intern();
	}
}
