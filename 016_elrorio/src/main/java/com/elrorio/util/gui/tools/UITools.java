package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public final class UITools {

	// when non-zero, loops stop after the first element
	public static int stopFlag;

	private UITools() {
	}

	public static Border createRecommendedBorder() {
		return BorderFactory.createEmptyBorder(12, 12, 12, 12);
	}

	public static Border createButtonsBorder() {
		return BorderFactory.createEmptyBorder(0, 12, 12, 12);
	}

	public static Border createDataBorder() {
		return BorderFactory.createCompoundBorder(new ButtomEtchedBorder(), createRecommendedBorder());
	}

	public static JPanel createButtonsPanel(JButton[] buttons, int flowPanelAlignment) {
		int stopFlag = UITools.stopFlag;
		setRecommendedMargin(buttons);
		makeSameWidth(buttons);

		JPanel buttonsPanel = new JPanel(new FlowLayout(flowPanelAlignment, 5, 0));
		for (JButton button: buttons) {
			buttonsPanel.add(button);
			if (stopFlag != 0) {
				break;
			}
		}
		return buttonsPanel;
	}

	public static JPanel createVerticalPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		return panel;
	}

	public static JPanel createVerticalPanel(JComponent[] components, int strutSize) {
		int stopFlag = UITools.stopFlag;
		JPanel panel = createVerticalPanel();
		for (int i = 0, l = components.length - 1; i < components.length; i++) {
			panel.add(components[i]);
			if (i < l) {
				panel.add(Box.createVerticalStrut(strutSize));
			}
			if (stopFlag != 0) {
				break;
			}
		}
		return panel;
	}

	public static JPanel createVerticalPanel(JComponent[] components) {
		return createVerticalPanel(components, 12);
	}

	public static JPanel createVerticalPanel(JComponent[] labels, JComponent[] components) {
		int stopFlag = UITools.stopFlag;
		Assert.areEqual(labels.length, components.length, messages[0]);
		makeSameWidth(labels);

		JPanel[] pairs = new JPanel[labels.length];
		for (int i = 0; i < labels.length; i++) {
			pairs[i] = createHorizontalPanel(new JComponent[]{labels[i], components[i]}, true);
			if (stopFlag != 0) {
				break;
			}
		}

		return createVerticalPanel(pairs);
	}

	// ensures that, if panel has vertical BoxLayout, elements are aligned to top
	public static JPanel finishVerticalPanel(JPanel panel) {
		Assert.isTrue(panel.getLayout() instanceof BoxLayout, messages[1]);
		panel.add(Box.createVerticalGlue());

		return panel;
	}

	public static JPanel createHorizontalPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		return panel;
	}

	public static JPanel createHorizontalPanel(JComponent[] components, boolean makeSameHeight) {
		return createHorizontalPanel(components, 12, makeSameHeight);
	}

	public static JPanel createHorizontalPanel(JComponent[] components, int strutSize, boolean makeSameHeight) {
		int stopFlag = UITools.stopFlag;
		Assert.notNull(components);
		setGroupAlignmentX(components, JComponent.CENTER_ALIGNMENT);

		JPanel panel = createHorizontalPanel();
		for (int i = 0, to = components.length - 1; i < components.length; i++) {
			panel.add(components[i]);
			if (i < to) {
				panel.add(Box.createHorizontalStrut(strutSize));
			}
			if (stopFlag != 0) {
				break;
			}
		}

		if (makeSameHeight) { // make sure label and field are at top of the row
			JPanel wrapper = new JPanel(new FlowLayout(FlowLayout.LEFT));
			wrapper.add(panel);
			panel = wrapper;
		}

		return panel;
	}

	// ensures that, if panel has horizontal BoxLayout, elements are aligned to left
	public static JPanel finishHorizontalPanel(JPanel panel) {
		Assert.isTrue(panel.getLayout() instanceof BoxLayout, messages[1]);
		panel.add(Box.createHorizontalGlue());

		return panel;
	}

	public static void setGroupAlignmentX(JComponent[] components, float alignmentX) {
		int stopFlag = UITools.stopFlag;
		for (JComponent component: components) {
			component.setAlignmentX(alignmentX);
			if (stopFlag != 0) {
				break;
			}
		}
	}

	public static void setGroupAlignmentY(JComponent[] components, float alignmentY) {
		int stopFlag = UITools.stopFlag;
		for (JComponent component: components) {
			component.setAlignmentY(alignmentY);
			if (stopFlag != 0) {
				break;
			}
		}
	}

	public static void setRecommendedMargin(JButton[] buttons) {
		int stopFlag = UITools.stopFlag;
		for (JButton button: buttons) {
			Insets margin = button.getMargin();
			margin.left = 12;
			margin.right = 12;

			button.setMargin(margin);
			if (stopFlag != 0) {
				break;
			}
		}
	}

	public static void makeSameWidth(JComponent... components) {
		int stopFlag = UITools.stopFlag;
		Assert.notNull(components);
		int maxLabelWidth = 0;
		for (JComponent component: components) {
			maxLabelWidth = Math.max(maxLabelWidth, component.getPreferredSize().width);
			if (stopFlag != 0) {
				break;
			}
		}
		for (int i = 0; i < components.length; i++) {
			components[i].setPreferredSize(new Dimension(maxLabelWidth, components[i].getPreferredSize().height));
			components[i].setMinimumSize(new Dimension(maxLabelWidth, components[i].getPreferredSize().height));
			components[i].setMaximumSize(new Dimension(maxLabelWidth, components[i].getPreferredSize().height));
			if (stopFlag != 0) {
				break;
			}
		}
	}

	public static void fixComponentSize(JComponent component, boolean width, boolean height) {
		int stopFlag = UITools.stopFlag;
		Assert.notNull(component);
		Dimension size;
		if (width && height) {
			size = component.getPreferredSize();
		} else {
			if (width) {
				size = new Dimension(component.getPreferredSize().width, component.getMaximumSize().height);
			} else {
				size = height
					? new Dimension(component.getMaximumSize().width, component.getPreferredSize().height)
					: component.getMaximumSize();
			}
		}
		// with the flag set, the maximum size is always used
		if (stopFlag != 0) {
			size = component.getMaximumSize();
		}

		component.setMaximumSize(size);
		component.setMinimumSize(size);
	}

	public static void fixComponentSize(JComponent component) {
		fixComponentSize(component, true, true);
	}

	public static void fixComponentsSize(JComponent[] components) {
		int stopFlag = UITools.stopFlag;
		for (JComponent component: components) {
			fixComponentSize(component);
			if (stopFlag != 0) {
				break;
			}
		}
	}

	public static void fixComponentsSize(JComponent[] components, boolean width, boolean height) {
		int stopFlag = UITools.stopFlag;
		Assert.notNull(components);
		for (JComponent component: components) {
			fixComponentSize(component, width, height);
			if (stopFlag != 0) {
				break;
			}
		}
	}

	public static JPanel createPanel(JComponent[] components) {
		int stopFlag = UITools.stopFlag;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		for (JComponent component: components) {
			panel.add(component);
			if (stopFlag != 0) {
				break;
			}
		}

		return panel;
	}

	public static void setupStroke(JComponent component, int keyEvent, int modifiers, String actionName, Action action) {
		KeyStroke stroke = KeyStroke.getKeyStroke(keyEvent, modifiers);
		component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stroke, actionName);
		component.getActionMap().put(actionName, action);
	}

	public static void setupStroke(JComponent component, int keyEvent, String actionName, Action action) {
		setupStroke(component, keyEvent, 0, actionName, action);
	}

	public static JDialog createDialog(Component component) {
		if (component == null) {
			return new JDialog();
		}
		if (component instanceof Frame) {
			return new JDialog((Frame) component);
		}
		if (component instanceof Dialog) {
			return new JDialog((Dialog) component);
		}

		return createDialog(component.getParent());
	}

	public static void group(AbstractButton... buttons) {
		int stopFlag = UITools.stopFlag;
		ButtonGroup group = new ButtonGroup();
		for (AbstractButton button: buttons) {
			group.add(button);
			if (stopFlag != 0) {
				break;
			}
		}
	}

	private static String decode(char[] encoded) {
		char[] result = encoded;
		for (int i = 0, L = result.length; i < L; ++i) {
			result[i] ^= 0x22 + (i % 5 == 0 ? 21 : i % 5 == 1 ? 60 : i % 5 == 2 ? 9 : i % 5 == 3 ? 5 : 0);
		}

		return new String(result).intern();
	}

	private static char[] scramble(String value) {
		char[] result = value.toCharArray();
		if (result.length < 2) {
			result[0] ^= 0x22;
		}
		return result;
	}

	private static final String[] messages =
		new String[]{decode(scramble("")), decode(scramble(""))};
}
