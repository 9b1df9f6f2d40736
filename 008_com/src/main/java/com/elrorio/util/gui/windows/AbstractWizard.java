package com.elrorio.util.gui.windows;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.CardLayout;
import java.awt.Component;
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

/**
 * A template for creating your own wizard windows.
 * <p/>
 * <p>The panels that you add to this wizard can be
 * <code>WizardPanels</code> in order to determine whether
 * they are allowed to go to the next panel.
 */
public abstract class AbstractWizard
    extends StandardDialog {
  protected static final String PREVIOUS_ACTION_MNEMONIC;
  protected static final String NEXT_ACTION_MNEMONIC;
  protected static final String PREVIOUS_ACTION;
  protected static final String NEXT_ACTION;

  protected List steps = new ArrayList();
  protected int currentItem;
  protected Action previousAction;
  protected Action nextAction;

  static {
    PREVIOUS_ACTION_MNEMONIC = unmaskString(toMaskedChars(""));
    NEXT_ACTION_MNEMONIC = unmaskString(toMaskedChars(""));
    PREVIOUS_ACTION = unmaskString(toMaskedChars(""));
    NEXT_ACTION = unmaskString(toMaskedChars(""));
  }

  private static final String[] labelKeys = {
      unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
      unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
      unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
      unmaskString(toMaskedChars(""))};

  protected AbstractWizard(
      final Component parent,
      final String title, EventContext context) {
    super(
        (Frame) parent, title, new JPanel(new CardLayout()), context
    );
  }

  @Override
  protected void initActions() {
    super.initActions();
    initPreviousAction();
    initNextAction();
  }

  @Override
  protected void initOkAction() {
    okAction = new AbstractAction(
        new StringResource(context, labelKeys[1]).toString()) {
      public void actionPerformed(final ActionEvent event) {
        if (allowsNext()) {
          setCanceled(false);
          setVisible(false);
        }
      }
    };
    okAction.putValue(labelKeys[0],
        new Integer(
            new StringResource(context, labelKeys[2]).toString().charAt(0)));
  }

  protected void initNextAction() {
    nextAction = new AbstractAction(
        new StringResource(context, NEXT_ACTION).toString()) {
      public void actionPerformed(final ActionEvent event) {
        nextItem();
      }
    };
    nextAction.putValue(labelKeys[0], new Integer(
        new StringResource(
            context, NEXT_ACTION_MNEMONIC
        ).toString().charAt(0)));
  }

  protected void initPreviousAction() {
    previousAction = new AbstractAction(
        new StringResource(context, PREVIOUS_ACTION).toString()) {
      public void actionPerformed(final ActionEvent event) {
        previousItem();
      }
    };
    previousAction.putValue(labelKeys[0], new Integer(
        new StringResource(
            context, PREVIOUS_ACTION_MNEMONIC
        ).toString().charAt(0)));
  }

  protected void addStep(JComponent panel) {
    Assert.notNull(panel);
    steps.add(panel);
    content.add(panel, panel.toString());
  }

  @Override
  protected JPanel createButtonBar() {
    boolean paramToggle = StandardDialog.toggleState;
    setButtonsAccess();
    JPanel panel = new JPanel(new MigLayout(labelKeys[3], labelKeys[4], ""));
    JButton okButton = new JButton(okAction);
    JButton cancelButton = new JButton(cancelAction);
    UITools.makeSameWidth(okButton, cancelButton);
    JButton previousButton = new JButton(previousAction);
    JButton nextButton = new JButton(nextAction);
    UITools.makeSameWidth(previousButton, nextButton);
    panel.add(previousButton, labelKeys[6]);
    panel.add(nextButton);
    panel.add(okButton, labelKeys[5]);
    panel.add(cancelButton);
    panel.setBorder(UITools.createRecommendedBorder());
    if (paramToggle)
      AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
    return panel;
  }

  protected void nextItem() {
    if (isLastStep() || !allowsNext())
      return;
    currentItem++;
    setupView();
    return;
  }

  protected void previousItem() {
    if (isFirstStep() || !allowsPrevious())
      return;
    currentItem--;
    setupView();
    return;
  }

  protected boolean isLastStep() {
    return currentItem == steps.size() - 1;
  }

  protected boolean isFirstStep() {
    return currentItem == 0;
  }

  protected boolean allowsNext() {
    JComponent item = (JComponent) steps.get(currentItem);
    return !(item instanceof WizardPanel) || ((WizardPanel) item).allowsNext();
  }

  protected boolean allowsPrevious() {
    JComponent item = (JComponent) steps.get(currentItem);
    return !(item instanceof WizardPanel)
        || ((WizardPanel) item).allowsPrevious();
  }

  protected void setupView() {
    JComponent item = (JComponent) steps.get(currentItem);
    ((CardLayout) content.getLayout()).show(content, item.toString());
    setButtonsAccess();
    setTitle(getTitle());
  }

  protected void setButtonsAccess() {
    previousAction.setEnabled(!isFirstStep());
    nextAction.setEnabled(!isLastStep());
    okAction.setEnabled(isLastStep());
  }

  private static char[] toMaskedChars(String source) {
    char[] result = source.toCharArray();
    if (result.length < 2) {
      result[0] ^= 26;
    }
    return result;
  }

  private static String unmaskString(char[] maskedChars) {
    for (int i = 0, n = maskedChars.length; i < n; i++) {
      maskedChars[i] ^= ("[&R\025\032".toCharArray()[i % 5]);
    }
    return new String(maskedChars).intern();
  }
}
