package com.elrorio.util.gui.tools;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MutualExclusionListener implements ChangeListener {
    private final List groupA;
    private final List groupB;

	public static MutualExclusionListener create(JCheckBox[] a, JCheckBox[] b) {
		return new MutualExclusionListener(a, b);
	}

	public MutualExclusionListener(JCheckBox[] a, JCheckBox[] b) {
		groupA = Arrays.asList(a);
		groupB = Arrays.asList(b);
		registerListeners(groupA);
		registerListeners(groupB);
    }
	
	@Override
	public void stateChanged(ChangeEvent e) {
		JCheckBox modfied = (JCheckBox) e.getSource();
		for (int i = 0, size = oppositeGroup(modfied).size(); i < size; i++) {
			JCheckBox checkBox = (JCheckBox) oppositeGroup(modfied).get(i);
			if (modfied.isSelected()) {
				checkBox.setSelected(false);
			}
		}
    }

	private List oppositeGroup(JCheckBox checkBox) {
		return groupA.contains(checkBox) ? groupB : groupA;
	}
	
	private void registerListeners(List checkBoxes) {
		for (int i = 0, size = checkBoxes.size(); i < size; i++) {
			((JCheckBox) checkBoxes.get(i)).addChangeListener(this);
		}
	}
}
