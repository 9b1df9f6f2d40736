package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.filetransfer.PhoneAuthenticationSubview;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.containers.CardPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class PhoneAuthenticationPanel extends JPanel implements PhoneAuthenticationView {

	private final PhoneAuthenticationController controller;
	private final Map<String, PhoneAuthenticationSubview> subviews;
	private final Resources resources;
	private final JLabel titleLabel;
	private final JComboBox subviewCombo;
	private final CardPanel cardPanel;
	private final JButton okButton;
	private final JButton cancelButton;

	private ServiceDescriptor descriptor;
	private String subviewName;
	public static boolean skipChecks;

	public PhoneAuthenticationPanel(PhoneAuthenticationController controller, ServiceDescriptor descriptor,
		PhoneAuthenticationSubview... subviews) {
		super();
		boolean skip = skipChecks;
		Assert.notNull(controller);

		this.controller = controller;
		this.subviews = CollectionTools.map(Algorithms.copy(TransformIterator
				.iterator(subviews, new SubviewTransform(null))), CollectionTools.list(subviews));
		this.resources = new Resources(strings[6]);
		this.titleLabel = new JLabel();
		this.subviewCombo = new JComboBox();
		this.cardPanel = new CardPanel();
		this.okButton = new JButton();
		this.cancelButton = new JButton();

		buildUi();
		this.controller.initialize(this, descriptor);
		if (skip) {
			AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
		}
	}

	public PhoneAuthenticationSubview[] getSubviews() {
		final Collection collection = subviews.values();
		return (PhoneAuthenticationSubview[]) collection.toArray(new PhoneAuthenticationSubview[collection.size()]);
	}

	public void showSubview(String name) {
		subviewCombo.setSelectedItem(name);
		cardPanel.show(name);
	}

	public ServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(ServiceDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	public String getSubviewName() {
		return subviewName;
	}

	public void setSubviewName(String subviewName) {
		this.subviewName = subviewName;
	}

	private void buildUi() {
		setLayout(new BorderLayout(0, 0));
		add(createTopPanel(), strings[0]);
		add(createButtonPanel(), strings[1]);
		applyLabels();
		populateSubviews();
	}

	private JComponent createTopPanel() {
		JPanel topPanel = new JPanel(new BorderLayout(0, 0));
		topPanel.add(createSelectorPanel(), strings[2]);
		topPanel.add(new JScrollPane(cardPanel.asJComponent()), strings[0]);
		topPanel.setBorder(UITools.createDataBorder());
		return topPanel;
	}

	private JComponent createSelectorPanel() {
		subviewCombo.setEditable(false);
		subviewCombo.addItemListener(new SubviewSelectionListener(this));
		JPanel selectorPanel = new JPanel(new MigLayout(strings[5], strings[7], strings[8]));
		selectorPanel.add(titleLabel);
		selectorPanel.add(subviewCombo);
		return selectorPanel;
	}

	private JComponent createButtonPanel() {
		okButton.addActionListener(new OkButtonListener(this));
		cancelButton.addActionListener(new CancelButtonListener(this));
		JPanel buttonsPanel = new JPanel(new MigLayout(strings[5], strings[4], ""));
		buttonsPanel.add(okButton, strings[3]);
		buttonsPanel.add(cancelButton);
		buttonsPanel.setBorder(UITools.createRecommendedBorder());
		return buttonsPanel;
	}

	final void onSubviewSelected() {
		controller.selectSubview(this, subviewCombo.getSelectedItem().toString());
	}

	final void onOkClicked() {
		controller.confirm(this, (PhoneAuthenticationSubview) subviews.get(subviewCombo.getSelectedItem().toString()));
	}

	final void onCancelClicked() {
		controller.cancel(this);
	}

	private void populateSubviews() {
		boolean skip = skipChecks;
		List subviewList = new ArrayList((Collection) subviews.values());
		Collections.sort((List) subviewList, new SubviewNameComparator(null));
		for (PhoneAuthenticationSubview subview : (List<PhoneAuthenticationSubview>) subviewList) {
			if (subview instanceof AuthViewComponent) {
				AuthViewComponent component = (AuthViewComponent) subview;
				subviewCombo.addItem(subview.getName());
				cardPanel.add(component.getViewComponent(), subview.getName());
			}
			if (skip) {
				break;
			}
		}
	}

	private void applyLabels() {
		titleLabel.setText(resources.getString(strings[11]));
		okButton.setText(resources.getString(strings[9]));
		okButton.setMnemonic(resources.getChar(strings[10]));
		cancelButton.setText(resources.getString(strings[13]));
		cancelButton.setMnemonic(resources.getChar(strings[12]));
		UITools.makeSameWidth(new JComponent[] { okButton, cancelButton });
	}

	// Flips the first character of a one-character string before decoding.
	private static char[] scramble(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3b;
		}
		return chars;
	}

	// Decodes the string constants with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 59;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] strings = {
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")),
			unscramble(scramble("")), };
}
