package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.Registry;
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

final class TriggerWizard extends AbstractWizard {

    private static final String titleFormat;

    static {
        titleFormat = decodeString(toXorChars(""));
    }

    private final ComparatorBridge contextPage;
    private final AddActionListener expressionPage;
    private final EditActionListener eventPage;
    private final Collection<ObjectProperty> properties;
    private Class eventClass;

    private static final Dimension windowSize;

    static {
        windowSize = new Dimension(700, 530);
    }

    public TriggerWizard(final EventContext context, final String configId, final Trigger trigger, final Collection<ObjectProperty> properties) {
        super(Registry.getFrame(), "", context);
        this.properties = properties;
        this.eventClass = trigger.getEventClass();
        eventPage = new EditActionListener(this.context);
        eventPage.setTrigger(trigger);
        addStep(eventPage);

        expressionPage = new AddActionListener(this.context, this.properties);
        expressionPage.setEventClass(this.eventClass);
        expressionPage.setExpression(trigger.getExpression());
        addStep(expressionPage);

        contextPage = new ComparatorBridge(this.context, configId);
        contextPage.setEventClass(eventClass, eventClass == FileUploadEvent.class ? this.properties : new LinkedList<ObjectProperty>());
        contextPage.setContexts(trigger.getContexts());
        addStep(contextPage);

        setTitle(getTitle());
        super.packed = false;
        setSize(windowSize);
    }

    @Override
    public String getTitle() {
        Object[] items = new Object[]{currentItem + 1, steps.size()};
        return new StringResource(context, titleFormat).toString(items);
    }

    public Trigger buildTrigger() {
        Trigger trigger = new Trigger();
        trigger.setName(eventPage.getName());
        trigger.setEventClass(eventPage.getEventClass());
        trigger.setDescription(eventPage.getDescription());
        trigger.setExpression(expressionPage.getExpression());
        trigger.setContexts(contextPage.getContexts());
        trigger.setAllowErrorEvent(eventPage.isAllowErrorEvent());
        trigger.setEnabled(eventPage.isEnabled());
        return trigger;
    }

    @Override
    protected void nextItem() {
        // Leaving the event page with another event type resets the later steps.
        if (((JComponent) steps.get(currentItem)) == eventPage) {
            if (!eventPage.getEventClass().equals(eventClass)) {
                eventClass = eventPage.getEventClass();
                expressionPage.setEventClass(eventClass);
                expressionPage.resetExpression();
                contextPage.setEventClass(eventClass, eventClass == FileUploadEvent.class ? properties : new LinkedList<ObjectProperty>());
                contextPage.setContexts(new ActionContext[0]);
            }
        }
        super.nextItem();
    }

    private static char[] toXorChars(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x77;
        }
        return result;
    }

    private static String decodeString(char[] sourceChars) {
        char[] result = sourceChars;
        for (int i = 0, resultLength = result.length; i < resultLength; i++) {
            result[i] ^= (i % 5 == 0 ? 118 :
                    i % 5 == 1 ? 35 :
                            i % 5 == 2 ? 93 :
                                    i % 5 == 3 ? 61 : 119);
        }
        return new String(result).intern();
    }

}
