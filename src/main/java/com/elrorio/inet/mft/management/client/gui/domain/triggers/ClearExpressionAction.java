/*
 * Context action that, when performed, clears the expression held by the wrapped
 * TriggerExpressionWizardPanel. The panel is required at construction and is the only state the
 * action uses.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class ClearExpressionAction extends ContextAction
{
  private static final String ID = "action.clear_expression";

  private static final String MNEMONIC = "action.clear_expression_mnemonic";

  private TriggerExpressionWizardPanel expressionWizardPanel;

  public ClearExpressionAction(EventContext context, TriggerExpressionWizardPanel expressionWizardPanel)
  {
    super(context, ID, MNEMONIC);
    Assert.notNull(expressionWizardPanel);
    this.expressionWizardPanel = expressionWizardPanel;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Delegates entirely to the panel, which owns the expression state.
    expressionWizardPanel.clearExpression();
  }
}
