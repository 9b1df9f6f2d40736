/*
 * Three-step wizard that collects a trigger's basics, its expression and its action contexts, and
 * assembles them into a new Trigger on each getTrigger call. When the user advances from the first
 * step, the event class chosen there is pushed into the later steps. A change of class discards
 * the expression and action contexts built for the old class.
 */
package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;

import java.awt.Dimension;

final class NewTriggerDialog extends AbstractWizard {
    private static final String TITLE = "title.new_trigger";
    private static final Dimension SIZE = new Dimension(700, 530);

    private Class eventClass;

    /**
     * Field initializers run after the superclass constructor, so the inherited context is already
     * set here.
     */
    private final TriggerWizardPanel triggerPanel = new TriggerWizardPanel(context);
    private final TriggerExpressionWizardPanel expressionPanel;
    private final TriggerActionsWizardPanel actionsPanel;

    public NewTriggerDialog(EventContext context) {
        super(null, "", context);
        addStep(triggerPanel);
        expressionPanel = new TriggerExpressionWizardPanel(this.context);
        addStep(expressionPanel);
        actionsPanel = new TriggerActionsWizardPanel(this.context);
        addStep(actionsPanel);
        setTitle(getTitle());
        packed = false;
        setSize(SIZE);
    }

    public String getTitle() {
        // One-based step number and total, e.g. the second of three steps gives 2 and 3.
        Object[] args = {new Integer(currentItem + 1), new Integer(steps.size())};
        return new StringResource(context, TITLE).toString(args);
    }

    public Trigger getTrigger() {
        Trigger trigger = new Trigger();
        trigger.setName(triggerPanel.getTriggerName());
        trigger.setEventClass(triggerPanel.getEventClass());
        trigger.setDescription(triggerPanel.getTriggerDescription());
        trigger.setExpression(expressionPanel.getExpression());
        trigger.setContexts(actionsPanel.getActionContext());
        trigger.setAllowErrorEvent(triggerPanel.getAllowErrorEvent());
        return trigger;
    }

    protected void nextItem() {
        // eventClass starts null, so the first advance from the first step always propagates the
        // selected class and resets the later steps.
        if (steps.get(currentItem) == triggerPanel && !triggerPanel.getEventClass().equals(eventClass)) {
            this.eventClass = triggerPanel.getEventClass();
            expressionPanel.setEventClass(eventClass);
            expressionPanel.clearExpression();
            actionsPanel.setEventClass(eventClass);
            actionsPanel.setContexts(new ActionContext[0]);
        }
        super.nextItem();
    }
}
