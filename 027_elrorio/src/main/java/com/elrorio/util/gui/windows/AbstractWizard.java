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

import net.miginfocom.swing.MigLayout;

public abstract class AbstractWizard extends StandardDialog {

	protected static final String NEXT_ACTION_MNEMONIC = decode(prepare(""));

	protected static final String PREVIOUS_ACTION = decode(prepare(""));
	protected static final String NEXT_ACTION = decode(prepare(""));
	protected static final String PREVIOUS_ACTION_MNEMONIC = decode(prepare(""));

	protected List steps;
	protected int currentItem;

	protected Action previousAction;
	protected Action nextAction;

	private static final String[] STRINGS = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	};

	protected AbstractWizard(Frame owner, String title, EventContext context) {
		super(owner, title, new JPanel(new CardLayout()), context);
		steps = new ArrayList();
	}

	protected void initActions() {
		super.initActions();
		initPreviousAction();
		initNextAction();
	}

	protected void initOkAction() {
		okAction = new AbstractAction(new StringResource(context, STRINGS[6]).toString()) {
			public void actionPerformed(ActionEvent e) {
				onOKAction();
			}
		};
		okAction.putValue(STRINGS[4], new Integer(new StringResource(context, STRINGS[5]).toString().charAt(0)));
	}

	protected void initNextAction() {
		nextAction = new AbstractAction(new StringResource(context, NEXT_ACTION).toString()) {
			public void actionPerformed(ActionEvent e) {
				nextItem();
			}
		};
		nextAction.putValue(STRINGS[4], new Integer(new StringResource(context, NEXT_ACTION_MNEMONIC).toString().charAt(0)));
	}

	protected void initPreviousAction() {
		previousAction = new AbstractAction(new StringResource(context, PREVIOUS_ACTION).toString()) {
			public void actionPerformed(ActionEvent e) {
				previousItem();
			}
		};
		previousAction.putValue(STRINGS[4], new Integer(new StringResource(context, PREVIOUS_ACTION_MNEMONIC).toString().charAt(0)));
	}

	protected void addStep(JComponent step) {
		Assert.notNull(step);
		steps.add(step);
		content.add(step, step.toString());
	}

	protected JPanel createButtonBar() {
		int current = counter;
		setButtonsAccess();
		JPanel result = new JPanel(new MigLayout(STRINGS[3], STRINGS[1], ""));
		JButton okButton = new JButton(okAction);
		JButton cancelButton = new JButton(cancelAction);
		UITools.makeSameWidth(okButton, cancelButton);
		JButton previousButton = new JButton(previousAction);
		JButton nextButton = new JButton(nextAction);
		UITools.makeSameWidth(previousButton, nextButton);
		result.add(previousButton, STRINGS[0]);
		result.add(nextButton);
		result.add(okButton, STRINGS[2]);
		result.add(cancelButton);
		if (current != 0) {
			AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
		}
		return result;
	}

	protected void nextItem() {
		if (!isLastStep() && allowsNext()) {
			currentItem++;
			setupView();
		}
	}

	protected void previousItem() {
		if (!isFirstStep() && allowsPrevious()) {
			currentItem--;
			setupView();
		}
	}

	protected boolean isLastStep() {
		return currentItem == steps.size() - 1;
	}

	protected boolean isFirstStep() {
		return currentItem == 0;
	}

	protected boolean allowsNext() {
		JComponent step = (JComponent) steps.get(currentItem);
		return !(step instanceof WizardPanel) || ((WizardPanel) step).allowsNext();
	}

	protected boolean allowsPrevious() {
		JComponent step = (JComponent) steps.get(currentItem);
		return !(step instanceof WizardPanel) || ((WizardPanel) step).allowsPrevious();
	}

	protected void setupView() {
		JComponent step = (JComponent) steps.get(currentItem);
		((CardLayout) content.getLayout()).show(content, step.toString());
		setButtonsAccess();
		setTitle(getTitle());
	}

	protected void setButtonsAccess() {
		previousAction.setEnabled(!isFirstStep());
		nextAction.setEnabled(!isLastStep());
		okAction.setEnabled(isLastStep());
	}

	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x12;
		}
		return chars;
	}

	// XOR-decodes a stored string constant.
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
