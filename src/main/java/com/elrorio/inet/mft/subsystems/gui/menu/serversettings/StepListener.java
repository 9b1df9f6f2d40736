package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

public interface StepListener {

    public void onStepStarted(Step step);

    public void onStepCancelled(Step step);

    public void onStepNext(Step step);

    public void onStepPrevious(Step step);

    public void onStepCompleted(Step step);

    public void onStepFailed(Step step);

    public void onStepFinished(Step step);

}
