package com.elrorio.inet.mft.management.client.gui;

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

import javax.swing.JComponent;

final class EventTriggerWizard extends AbstractWizard {

    private static final String titleFormat = decryptString(toXorChars(""));
    private static final Dimension defaultSize = new Dimension(700, 530);

    private final TriggerPanel eventStep;
    private final ExpressionEditorPanel conditionStep;
    private final ActionContextPanel contextStep;
    private final Collection<ObjectProperty> properties;

    private Class selectedEventClass;

    public EventTriggerWizard(EventContext eventContext, Collection<ObjectProperty> properties) {
        super(null, "", eventContext);
        this.properties = properties;
        eventStep = new TriggerPanel(context);
        addStep(eventStep);
        conditionStep = new ExpressionEditorPanel(context, properties);
        addStep(conditionStep);
        contextStep = new ActionContextPanel(context);
        addStep(contextStep);
        setTitle(getTitle());
        packed = false;
        setSize(defaultSize);
    }

    @Override
    public String getTitle() {
        Object[] params = new Object[]{
            currentItem + 1,
            steps.size()
        };
        return new StringResource(context, titleFormat).toString(params);
    }

    public Trigger buildTrigger() {
        Trigger trigger = new Trigger();
        trigger.setName(eventStep.getTriggerName());
        trigger.setEventClass(eventStep.getEventClass());
        trigger.setDescription(eventStep.getDescription());
        trigger.setExpression(conditionStep.getExpression());
        trigger.setContexts(contextStep.getContexts());
        trigger.setAllowErrorEvent(eventStep.getAllowErrorEvent());
        return trigger;
    }

    @Override
    protected void nextItem() {
        if ((JComponent) steps.get(currentItem) == eventStep) {
            if (!eventStep.getEventClass().equals(selectedEventClass)) {
                selectedEventClass = eventStep.getEventClass();
                conditionStep.setPropertyClass(selectedEventClass);
                conditionStep.resetExpression();
                Collection<ObjectProperty> initializers = selectedEventClass == FileUploadEvent.class ? properties : new LinkedList<ObjectProperty>();
                contextStep.setEventClass(selectedEventClass, initializers);
                contextStep.setContexts(new ActionContext[0]);
            }
        }
        super.nextItem();
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x45);
        }
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decryptString(final char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            int key = 0x45;
            switch (i % 5) {
            case 0: key = 0x04; break;
            case 1: key = 0x49; break;
            case 2: key = 0x61; break;
            case 3: key = 0x29; break;
            }
            buf[i] = (char) (c ^ key);
        }
        return new String(buf).intern();
    }
}
