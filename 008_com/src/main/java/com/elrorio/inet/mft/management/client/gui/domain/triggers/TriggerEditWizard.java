package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.filetransfer.Registry;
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

import javax.swing.JComponent;

/**
 * Trigger edit wizard
 */
final class TriggerEditWizard extends AbstractWizard {

    private Class eventClass;

    private final TriggerEditorPanel detailsPanel;
    private final ExpressionPanel expressionPanel;
    private final TriggerPropertiesPanel contextsPanel;
    private final ExpressionController expressionController;
    private final Collection<ObjectProperty> uploadProperties;

    private static final Dimension windowSize = new Dimension(460, 450);
    private static final String titleKey = decode(toChars(""));

    public TriggerEditWizard(
            final EventContext context,
            String contextKey,
            Trigger trigger,
            Collection<ObjectProperty> uploadProperties
    ) {
        super(Registry.getFrame(), "", context);
        this.uploadProperties = uploadProperties;
        eventClass = trigger.getEventClass();

        detailsPanel = new TriggerEditorPanel(this.context);
        detailsPanel.setTrigger(trigger);
        addStep(detailsPanel);

        expressionPanel = new ExpressionPanel();
        expressionController = ExpressionController.defaultController(this, expressionPanel);
        addStep(expressionPanel.asJComponent());
        expressionController.start(eventClass, uploadProperties, trigger.getExpressionText());

        contextsPanel = new TriggerPropertiesPanel(this.context, contextKey);
        contextsPanel.loadProperties(
                eventClass,
                eventClass == FileUploadEvent.class ? this.uploadProperties : new LinkedList<ObjectProperty>()
        );
        contextsPanel.setContexts(trigger.getContexts());
        addStep(contextsPanel);

        setTitle(getTitle());
        packed = false;
        setSize(windowSize);
    }

    @Override
    public String getTitle() {
        Object[] params = new Object[]{currentItem + 1, steps.size()};
        return new StringResource(context, titleKey).toString(params);
    }

    public Trigger buildTrigger() {
        Trigger trigger = new Trigger();
        trigger.setName(detailsPanel.getTriggerName());
        trigger.setEventClass(detailsPanel.getEventClass());
        trigger.setDescription(detailsPanel.getDescription());
        trigger.setExpression(expressionController.getExpression());
        trigger.setExpressionString(expressionController.getExpressionText());
        trigger.setContexts(contextsPanel.getContexts());
        trigger.setAllowErrorEvent(detailsPanel.getAllowErrorEvent());
        trigger.setEnabled(detailsPanel.isTriggerEnabled());
        return trigger;
    }

    @Override
    protected void nextItem() {
        if ((JComponent)steps.get(currentItem) == detailsPanel) {
            // User just changed an event class
            if(!detailsPanel.getEventClass().equals(eventClass)) {
                eventClass = detailsPanel.getEventClass();
                Collection<ObjectProperty> properties = eventClass == FileUploadEvent.class ? uploadProperties : new LinkedList<ObjectProperty>();
                expressionController.start(eventClass, properties);
                contextsPanel.loadProperties(eventClass, properties);
                contextsPanel.setContexts(new ActionContext[0]);
            }
        }
        super.nextItem();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
