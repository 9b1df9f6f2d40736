package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.triggers.gui.expression.ExpressionController;
import com.elrorio.inet.mft.subsystems.triggers.gui.expression.ExpressionPanel;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.AbstractWizard;
import com.elrorio.util.reflection.ObjectProperty;

import java.awt.Dimension;
import java.util.Collection;
import java.util.LinkedList;

final class TriggerWizard2 extends AbstractWizard {

    private static final String titleFormat = unmaskString(toMaskedChars(""));
    private static final Dimension dialogSize = new Dimension(460, 450);

    private Class eventClass;

    private final TriggerPanel eventStep;
    private final ExpressionPanel expressionPanel;
    private final ExpressionController expressionController;
    private final ActionContextsPanel contextsStep;
    private final Collection<ObjectProperty> properties;

    public TriggerWizard2(EventContext context, String subtitle, Collection<ObjectProperty> properties) {
        super(Registry.getFrame(), "", context);

        this.properties = properties;
        eventStep = new TriggerPanel(this.context);
        addStep(eventStep);

        expressionPanel = new ExpressionPanel();
        expressionController = ExpressionController.defaultController(this, expressionPanel);
        addStep(expressionPanel.asJComponent());

        contextsStep = new ActionContextsPanel(this.context, subtitle);
        addStep(contextsStep);

        setTitle(getTitle());
        packed = false;
        setSize(dialogSize);
    }

    @Override
    public String getTitle() {
        Object[] args = new Object[] { currentItem + 1, steps.size() };
        return new StringResource(context, titleFormat).toString(args);
    }

    public Trigger buildTrigger() {
        Trigger trigger = new Trigger();
        trigger.setName(eventStep.getTriggerName());
        trigger.setEventClass(eventStep.getEventClass());
        trigger.setDescription(eventStep.getDescription());
        trigger.setExpression(expressionController.getExpression());
        trigger.setExpressionString(expressionController.getExpressionText());
        trigger.setContexts(contextsStep.getContexts());
        trigger.setAllowErrorEvent(eventStep.isAllowErrorEvent());
        trigger.setEnabled(eventStep.isEnabledChecked());
        return trigger;
    }

    @Override
    protected void nextItem() {
        // when leaving the event step with a changed event class, reload the dependent steps
        if (steps.get(currentItem) == eventStep && !eventStep.getEventClass().equals(eventClass)) {
            eventClass = eventStep.getEventClass();
            Collection filters = (eventClass == FileUploadEvent.class) ? properties : new LinkedList();
            expressionController.start(eventClass, filters);
            contextsStep.loadProperties(eventClass, filters);
            contextsStep.setContexts(new ActionContext[0]);
        }
        super.nextItem();
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String unmaskString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int dk;
            switch (i % 5) {
                case 0: dk = 32; break;
                case 1: dk = 31; break;
                case 2: dk = 78; break;
                case 3: dk = 36; break;
                default: dk = 21; break;
            }
            cs[i] ^= dk;
        }
        return new String(cs).intern();
    }
}
