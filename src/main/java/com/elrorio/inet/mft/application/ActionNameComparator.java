package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.workflow.Action;

import java.util.Comparator;

class ActionNameComparator implements Comparator<Action> {
    final GuiClientApplication application;

    ActionNameComparator(GuiClientApplication gl) {
        application = gl;
    }

    public int compare(Action o1, Action o2) {
        return o1.getClass().getSimpleName().compareTo(o2.getClass().getSimpleName());
    }
}
