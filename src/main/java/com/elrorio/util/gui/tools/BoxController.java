/*
 * Keeps two groups of check boxes mutually exclusive: selecting a box in one group clears every
 * box in the other. The controller listens to each box and picks the opposite group from the
 * source of each event.
 */
package com.elrorio.util.gui.tools;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BoxController implements ChangeListener {

    private final List groupOne;
    private final List groupTwo;

    public BoxController(JCheckBox[] groupOneBoxes, JCheckBox[] groupTwoBoxes) {
        groupOne = Arrays.asList(groupOneBoxes);
        groupTwo = Arrays.asList(groupTwoBoxes);
        setupListener(groupOne);
        setupListener(groupTwo);
    }

    /**
     * Change events also fire for rollover and press, so only a selected source clears targets.
     * Clearing a target fires its own event, which does nothing because that box is then
     * unselected.
     */
    public void stateChanged(ChangeEvent event) {
        JCheckBox source = (JCheckBox) event.getSource();
        List targets = getTargets(source);
        for (int i = 0, size = targets.size(); i < size; i++) {
            JCheckBox target = (JCheckBox) targets.get(i);
            if (source.isSelected()) target.setSelected(false);
        }
    }

    private List getTargets(JCheckBox source) {
        // A box placed in both groups counts as group one, so its targets are group two.
        return groupOne.contains(source) ? groupTwo : groupOne;
    }

    private void setupListener(List boxes) {
        for (int i = 0, size = boxes.size(); i < size; i++) {
            JCheckBox box = (JCheckBox) boxes.get(i);
            box.addChangeListener(this);
        }
    }
}
