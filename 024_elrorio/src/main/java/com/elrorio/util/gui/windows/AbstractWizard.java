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
    protected static final String NEXT_ACTION = decode(toKeyChars(""));
    protected static final String NEXT_ACTION_MNEMONIC = decode(toKeyChars(""));
    protected static final String PREVIOUS_ACTION = decode(toKeyChars(""));
    protected static final String PREVIOUS_ACTION_MNEMONIC = decode(toKeyChars(""));

    protected List steps = new ArrayList();
    protected int currentItem;

    protected Action previousAction;
    protected Action nextAction;

    private static final String[] strings;

    static {
        String[] values = new String[7];
        values[0] = decode(toKeyChars(""));
        values[1] = decode(toKeyChars(""));
        values[2] = decode(toKeyChars(""));
        values[3] = decode(toKeyChars(""));
        values[4] = decode(toKeyChars(""));
        values[5] = decode(toKeyChars(""));
        values[6] = decode(toKeyChars(""));
        strings = values;
    }

    protected AbstractWizard(Frame frame, String title, EventContext context) {
        super(frame, title, new JPanel(new CardLayout()), context);
    }

    @Override
    protected void initActions() {
        super.initActions();
        initPreviousAction();
        initNextAction();
    }

    @Override
    protected void initOkAction() {
        okAction = new AbstractAction(new StringResource(context, strings[2]).toString()) {
            public void actionPerformed(ActionEvent event) {
                onOKAction();
            }
        };
        okAction.putValue(strings[0], new Integer(new StringResource(context, strings[1]).toString().charAt(0)));
    }

    protected void initNextAction() {
        nextAction = new AbstractAction(new StringResource(context, NEXT_ACTION).toString()) {
            public void actionPerformed(ActionEvent event) {
                nextItem();
            }
        };
        nextAction.putValue(strings[0], new Integer(new StringResource(context, NEXT_ACTION_MNEMONIC).toString().charAt(0)));
    }

    protected void initPreviousAction() {
        previousAction = new AbstractAction(new StringResource(context, PREVIOUS_ACTION).toString()) {
            public void actionPerformed(ActionEvent event) {
                previousItem();
            }
        };
        previousAction.putValue(strings[0], new Integer(new StringResource(context, PREVIOUS_ACTION_MNEMONIC).toString().charAt(0)));
    }

    protected void addStep(JComponent step) {
        Assert.notNull(step);
        steps.add(step);
        content.add(step, step.toString());
    }

    @Override
    protected JPanel createButtonBar() {
        int sw = StandardDialog.layoutFlag;
        setButtonsAccess();
        JPanel buttonBar = new JPanel(new MigLayout(strings[6], strings[3], ""));

        JButton okButton = new JButton(okAction);
        JButton cancelButton = new JButton(cancelAction);
        UITools.makeSameWidth(okButton, cancelButton);

        JButton previousButton = new JButton(previousAction);
        JButton nextButton = new JButton(nextAction);
        UITools.makeSameWidth(previousButton, nextButton);

        buttonBar.add(previousButton, strings[5]);
        buttonBar.add(nextButton);
        buttonBar.add(okButton, strings[4]);
        buttonBar.add(cancelButton);

        buttonBar.setBorder(UITools.createRecommendedBorder());
        if (sw != 0) {
            int eventFlag = AbstractEvent.flowFlag;
            eventFlag++;
            AbstractEvent.flowFlag = eventFlag;
        }
        return buttonBar;
    }

    protected void nextItem() {
        if (isLastStep() || !allowsNext()) {
            return;
        }
        currentItem++;
        setupView();
    }

    protected void previousItem() {
        if (isFirstStep() || !allowsPrevious()) {
            return;
        }
        currentItem--;
        setupView();
    }

    protected boolean isLastStep() {
        return currentItem == steps.size() - 1;
    }

    protected boolean isFirstStep() {
        return currentItem == 0;
    }

    protected boolean allowsNext() {
        JComponent current = (JComponent) steps.get(this.currentItem);
        return !(current instanceof WizardPanel) || ((WizardPanel) current).allowsNext();
    }

    protected boolean allowsPrevious() {
        JComponent current = (JComponent) steps.get(this.currentItem);
        return !(current instanceof WizardPanel) || ((WizardPanel) current).allowsPrevious();
    }

    protected void setupView() {
        JComponent current = (JComponent) steps.get(this.currentItem);
        ((CardLayout) content.getLayout()).show(content, current.toString());
        setButtonsAccess();
        setTitle(getTitle());
    }

    protected void setButtonsAccess() {
        previousAction.setEnabled(!isFirstStep());
        nextAction.setEnabled(!isLastStep());
        okAction.setEnabled(isLastStep());
    }

    private static char[] toKeyChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] = ((char) (chars[0] ^ 0x60));
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-value rotating key.
    private static String decode(char[] chars) {
        int charsLength = chars.length;

        for (int i = 0; i < charsLength; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 32;
                    break;
                case 1:
                    xor = 63;
                    break;
                case 2:
                    xor = 39;
                    break;
                case 3:
                    xor = 89;
                    break;
                default:
                    xor = 96;
            }
            chars[i] = ((char) (chars[i] ^ xor));
        }

        return new String(chars).intern();
    }
}
