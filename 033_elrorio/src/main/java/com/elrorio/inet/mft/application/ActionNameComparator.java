package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.workflow.Action;

import java.util.Comparator;

class ActionNameComparator implements Comparator<Action> {

    final ManagementApplication application;

    ActionNameComparator(ManagementApplication application) {
        this.application = application;
    }

    public int compare(Action o1, Action o2) {
        String name1 = o1.getClass().getSimpleName();
        String name2 = o2.getClass().getSimpleName();
        return name1.compareTo(name2);
    }
}
