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

import javax.swing.JComponent;

final class TriggerWizard extends AbstractWizard
{
	private static final String titleFormat;
	private static final Dimension wizardSize;
	private Class eventClass;
	private final TriggerPanel detailsStep;
	private final ExpressionPanel expressionPanel;
	private final ExpressionController expressionController;
	private final ActionContextsPanel contextsStep;
	private final Collection<ObjectProperty> properties;

	static {
		wizardSize = new Dimension(460, 450);
		titleFormat = unmaskString(toMaskedChars(""));
	}

	public TriggerWizard(EventContext context, String domainName, Trigger trigger, Collection<ObjectProperty> properties)
	{
		super(Registry.getFrame(), "", context);

		this.properties = properties;

		this.eventClass = trigger.getEventClass();

		detailsStep = new TriggerPanel(this.context);
		detailsStep.setTrigger(trigger);
		addStep(detailsStep);

		expressionPanel = new ExpressionPanel();
		expressionController = ExpressionController.defaultController(this, expressionPanel);
		addStep(expressionPanel.asJComponent());

		expressionController.start(eventClass, properties, trigger.getExpressionText());

		contextsStep = new ActionContextsPanel(this.context, domainName);
		contextsStep.loadProperties(eventClass, (eventClass == FileUploadEvent.class) ? this.properties : new LinkedList<ObjectProperty>());
		contextsStep.setContexts(trigger.getContexts());
		addStep(contextsStep);

		setTitle(getTitle());
		packed = false;
		setSize(wizardSize);
	}

	@SuppressWarnings("boxing")
	public String getTitle()
	{
		return new StringResource(context, titleFormat).toString(new Object[] { currentItem + 1, steps.size() });
	}

	public Trigger buildTrigger()
	{
		Trigger trigger = new Trigger();

		trigger.setName(detailsStep.getName());
		trigger.setEventClass(detailsStep.getEventClass());
		trigger.setDescription(detailsStep.getDescription());

		trigger.setExpression(expressionController.getExpression());
		trigger.setExpressionString(expressionController.getExpressionText());

		trigger.setContexts(contextsStep.getContexts());

		trigger.setAllowErrorEvent(detailsStep.isAllowErrorEvent());
		trigger.setEnabled(detailsStep.isEnabledChecked());

		return trigger;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void nextItem()
	{
		if ((JComponent) steps.get(currentItem) == detailsStep && !detailsStep.getEventClass().equals(eventClass)) {
			// the event class of the first step changed:
			// reset expression and context
			eventClass = detailsStep.getEventClass();

			Collection<ObjectProperty> props = (eventClass == FileUploadEvent.class) ? properties : new LinkedList<ObjectProperty>();
			expressionController.start(eventClass, props);

			contextsStep.loadProperties(eventClass, props);
			contextsStep.setContexts(new ActionContext[0]);

		}

		super.nextItem();
	}

	private static char[] toMaskedChars(String str)
	{
		char[] chars = str.toCharArray();

		// strings shorter than two characters get an extra mask
		if (chars.length < 2)
			chars[0] ^= 84;

		return chars;
	}

	private static String unmaskString(char[] chars)
	{
		for (int n = 0, chars_length = chars.length; n < chars_length; n++)
			chars[n] ^= (n % 5 == 0) ? 43 : (n % 5 == 1) ? 113 : (n % 5 == 2) ? 117 : (n % 5 == 3) ? 86 : 84;

		return new String(chars).intern();
	}

}
