package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractWizard extends StandardDialog {

	private static final String[] strings;

	protected static final String NEXT_ACTION_MNEMONIC;

	protected static final String NEXT_ACTION;

	protected static final String PREVIOUS_ACTION_MNEMONIC;

	protected static final String PREVIOUS_ACTION;

	protected List steps = new ArrayList();

	protected int currentItem;

	protected Action previousAction;

	protected Action nextAction;

	protected AbstractWizard(Frame owner, String title, EventContext context) {
		super(owner, title, new JPanel(new CardLayout()), context);
	}

	@Override
	protected void initActions() {
		super.initActions();
		initPreviousAction();
		initNextAction();
	}

	@Override
	protected void initOkAction() {
		okAction = new AbstractAction(new StringResource(context, strings[1]).toString()) {
			public void actionPerformed(ActionEvent e) {
				onOKAction();
			}
		};
		okAction.putValue(strings[2], new Integer(new StringResource(context, strings[0]).toString().charAt(0)));
	}

	protected void initNextAction() {
		nextAction = new AbstractAction(new StringResource(context, NEXT_ACTION).toString()) {
			public void actionPerformed(ActionEvent e) {
				nextItem();
			}
		};
		nextAction.putValue(strings[2], new Integer(new StringResource(context, NEXT_ACTION_MNEMONIC).toString().charAt(0)));
	}

	protected void initPreviousAction() {
		previousAction = new AbstractAction(new StringResource(context, PREVIOUS_ACTION).toString()) {
			public void actionPerformed(ActionEvent e) {
				previousItem();
			}
		};
		previousAction.putValue(strings[2], new Integer(new StringResource(context, PREVIOUS_ACTION_MNEMONIC).toString().charAt(0)));
	}

	protected void addStep(JComponent component) {
		Assert.notNull(component);
		steps.add(component);
		content.add(component, component.toString());
	}

	@Override
	protected JPanel createButtonBar() {
		int i = flag;
		setButtonsAccess();
		JButton buttons[] = {
			new JButton(okAction),
			new JButton(cancelAction)
		};
		JPanel okCancelButtons = UITools.createButtonsPanel(buttons, 2);
		buttons = (new JButton[] {
			new JButton(previousAction), new JButton(nextAction)
		});
		JPanel nextPreviousButtons = UITools.createButtonsPanel(buttons, 0);
		JPanel buttonsPanel = UITools.createHorizontalPanel(new JComponent[] {
			nextPreviousButtons, okCancelButtons
		}, 17, false);
		if(i != 0)
			AbstractEvent.swapPending = !AbstractEvent.swapPending;
		return buttonsPanel;
	}

	protected void nextItem()
    {
        if(isLastStep())
            return;
        if(!allowsNext())
            return;
        currentItem++;
        setupView();
    }

    protected void previousItem()
    {
        if(isFirstStep())
            return;
        if(!allowsPrevious())
            return;
        currentItem--;
        setupView();
    }

    protected boolean isLastStep()
    {
        return currentItem == steps.size() - 1;
    }

    protected boolean isFirstStep()
    {
        return currentItem == 0;
    }

    protected boolean allowsNext()
    {
        JComponent content = (JComponent)steps.get(currentItem);
        if(!(content instanceof WizardPanel))
            return true;
        return ((WizardPanel)content).allowsNext();
    }

    protected boolean allowsPrevious()
    {
        JComponent content = (JComponent)steps.get(currentItem);
        if(!(content instanceof WizardPanel))
            return true;
        return ((WizardPanel)content).allowsPrevious();
    }

    protected void setupView()
    {
        JComponent component = (JComponent)steps.get(currentItem);
        ((CardLayout)content.getLayout()).show(content, component.toString());
        setButtonsAccess();
        setTitle(getTitle());
    }

    protected void setButtonsAccess()
    {
        previousAction.setEnabled(!isFirstStep());
        nextAction.setEnabled(!isLastStep());
        okAction.setEnabled(isLastStep());
    }

	private static char[] stringToChars(String str)
	{
		char chars[] = str.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 1;
		return chars;
	}

	// XOR-decodes a string constant with a five-key cycle
	private static String decodeString(char value[])
	{
		char chars[] = value;
		byte key = 1;
		int i = 0;
		for(int size = chars.length; i < size; i++)
		{
			switch(i % 5)
			{
			default:
				key = 1;
				break;

			case 0:
				key = 116;
				break;

			case 1:
				key = 125;
				break;

			case 2:
				key = 112;
				break;

			case 3:
				key = 10;
				break;
			}
			chars[i] ^= key;
		}

		return (new String(chars)).intern();
	}

	static 
	{
		String[] values = new String[3];
		NEXT_ACTION_MNEMONIC = decodeString(stringToChars(""));
		NEXT_ACTION = decodeString(stringToChars(""));
		PREVIOUS_ACTION_MNEMONIC = decodeString(stringToChars(""));
		PREVIOUS_ACTION = decodeString(stringToChars(""));
		values[0] = decodeString(stringToChars(""));
		values[1] = decodeString(stringToChars(""));
		values[2] = decodeString(stringToChars(""));
		strings = values;
	}
}
