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

final class TriggerWizard extends AbstractWizard {

    public TriggerWizard(EventContext context, Collection<ObjectProperty> properties) {
        super(null, "", context);
        this.properties = properties;
        eventPanel = new TriggerEditPanel(this.context);
        addStep(eventPanel);
        expressionPanel = new TreePanel(this.context, properties);
        addStep(expressionPanel);
        actionsPanel = new ActionListPanel(this.context);
        addStep(actionsPanel);
        setTitle(getTitle());
        packed = false;
        setSize(size);
    }

    @Override
    public String getTitle() {
        Object args[] = new Object[]{currentItem + 1, steps.size()};
        return (new StringResource(context, title)).toString(args);
    }

    public Trigger buildTrigger() {
        Trigger trigger = new Trigger();
        trigger.setName(eventPanel.getTriggerName());
        trigger.setEventClass(eventPanel.getEventClass());
        trigger.setDescription(eventPanel.getDescription());
        trigger.setExpression(expressionPanel.getExpression());
        trigger.setContexts(actionsPanel.getActionContexts());
        trigger.setAllowErrorEvent(eventPanel.getAllowErrorEvent());
        return trigger;
    }

    @Override
    protected void nextItem() {
        if ((JComponent) steps.get(currentItem) == eventPanel
                && !eventPanel.getEventClass().equals(eventClass)) {
            eventClass = eventPanel.getEventClass();
            expressionPanel.setEventClass(eventClass);
            expressionPanel.reload();
            actionsPanel.applyProperties(eventClass, eventClass == FileUploadEvent.class ? ((Collection<ObjectProperty>) (properties))
                    : new LinkedList());
            actionsPanel.setActionContexts(new ActionContext[0]);
        }
        super.nextItem();
    }

    private static char[] stringToChars(String pText) {
        char[] result = pText.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x5f;
        }
        return result;
    }

    // Reverses the XOR masking of the string constants.
    private static String decodeString(char[] pChars) {
        char[] pCharsUmask = pChars;
        for (int i = 0, length = pCharsUmask.length; i < length; i++) {
            char[] chars = pCharsUmask;
            int index = i;
            char c = chars[index];
            int key;
            switch (i % (3 + 2)) {
                case 0:
                    key = 48 + 11 + 1;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 10 - 2 - 1 + 49;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(pCharsUmask).intern();
    }
    private final Collection<ObjectProperty> properties;
    private final TriggerEditPanel eventPanel;
    private final TreePanel expressionPanel;
    private final ActionListPanel actionsPanel;
    private Class eventClass;
    private static final String title = decodeString(stringToChars(""));
    private static final Dimension size = new Dimension(500 + 100 + 100, 500 + 15 + 5 + 10);

}
