/*
 * Button action that makes the expression wizard panel write the editor's expression into the
 * selected tree node. Its label and mnemonic come from resource keys through ContextAction.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class UpdateExpressionAction extends ContextAction {

  private static final String ID = "action.update_expression";
  private static final String MNEMONIC = "action.update_expression_mnemonic";

  private TriggerExpressionWizardPanel expressionWizardPanel;

  public UpdateExpressionAction(EventContext context, TriggerExpressionWizardPanel expressionWizardPanel) {
    super(context, ID, MNEMONIC);
    Assert.notNull(expressionWizardPanel);
    this.expressionWizardPanel = expressionWizardPanel;
  }

  /**
   * Does nothing when no tree node is selected.
   */
  public void actionPerformed(ActionEvent e) {
    expressionWizardPanel.updateExpression();
  }
}
