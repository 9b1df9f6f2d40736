package com.elrorio.inet.lb.subsystems.gui;

interface ResultListener {

    void onAccepted(ChoiceDialog dialog);

    void onRejected(ChoiceDialog dialog);

}
