package com.elrorio.inet.lb.subsystems.gui;

public interface ChoiceListener {
    void onAccepted(SelectionDialog dialog);

    void onCancelled(SelectionDialog dialog);
}
