package com.elrorio.util.gui.tools;

import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BoxController implements ChangeListener {

    private final List groupOne;
    private final List groupTwo;

    public static BoxController bind(JCheckBox[] groupOne, JCheckBox[] groupTwo) {
        return new BoxController(groupOne, groupTwo);
    }

    public BoxController(JCheckBox[] groupOne, JCheckBox[] groupTwo) {
        this.groupOne = Arrays.asList(groupOne);
        this.groupTwo = Arrays.asList(groupTwo);
        setupListener(this.groupOne);
        setupListener(this.groupTwo);
    }

    public void stateChanged(ChangeEvent event) {
        JCheckBox source = (JCheckBox) event.getSource();
        List targets = getTargets(source);
        for (int i = 0, size = targets.size(); i < size; i++) {
            JCheckBox target = (JCheckBox) targets.get(i);
            if (source.isSelected()) {
                target.setSelected(false);
            }
            if (UITools.singlePass != 0) break;
        }
    }

    private List getTargets(JCheckBox box) {
        return (groupOne.contains(box)) ? groupTwo : groupOne;
    }

    private void setupListener(List group) {
        for (int i = 0, size = group.size(); i < size; i++) {
            JCheckBox box = (JCheckBox) group.get(i);
            box.addChangeListener(this);
            if (UITools.singlePass != 0) break;
        }
    }

}
