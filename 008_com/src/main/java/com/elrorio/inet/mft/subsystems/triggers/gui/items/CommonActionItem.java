package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionPresenter;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.IsNull;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;

import java.util.List;

import javax.swing.JComponent;

public class CommonActionItem implements ActionItem {
	private static final String[] strings = new String[]{
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
	};

	private final Class actionClass;
	private final String name;
	private final CommonActionPanel panel;
	private final ActionPresenter presenter;

	public CommonActionItem(Action action, PropertyPanelFactory propertyPanelFactory) {
		boolean oldShow;
		oldShow = PropertyPanel.showAdvanced;
		actionClass = action.getClass();
		name = actionClass.getSimpleName().replaceAll(strings[3], strings[1]).replaceAll(strings[2], strings[0]);

		PropertyDescriptor[] descriptors = action.getPropertyDescriptors();
		List panels = Algorithms.copyIf(TransformIterator.iterator(descriptors, new PanelCreator(propertyPanelFactory, action)), UnaryPredicate.not(new IsNull()));
		panel = new CommonActionPanel(panels);
		List names = Algorithms.copy(TransformIterator.iterator(descriptors, new NameExtractor()));
		presenter = new CommonActionPresenter(actionClass, panel, names);
		if (AbstractEvent.toggleState) {
			PropertyPanel.showAdvanced = !oldShow;
		}
	}

	public JComponent getComponent() {
		return panel.asComponent();
	}

	public ActionPresenter getPresenter() {
		return presenter;
	}

	public boolean supports(Class c) {
		return c == actionClass;
	}

	public String toString() {
		return name;
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x29;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x5a;
					continue;

				case 1:
					chars[i] ^= 0x32;
					continue;

				case 2:
					chars[i] ^= 0x55;
					continue;

				case 3:
					chars[i] ^= 0x74;
					continue;

				default:
					chars[i] ^= 0x29;
					continue;
				}
		}

		return new String(chars).intern();
	}

	private static class PanelCreator extends UnaryFunction<PropertyDescriptor, PropertyPanel> {
		private final PropertyPanelFactory factory;
		private final Action action;

		public PropertyPanel evaluate(PropertyDescriptor descriptor) {
			try {
				return factory.create(descriptor, action);
			} catch (Exception e) {
				return null;
			}
		}

		private PanelCreator(PropertyPanelFactory propertypanelfactory, Action action) {
			super();
			factory = propertypanelfactory;
			this.action = action;
		}
	}

	private static class NameExtractor extends UnaryFunction<PropertyDescriptor, String> {
		public String evaluate(PropertyDescriptor descriptor) {
			return descriptor.propertyName;
		}
	}

}
