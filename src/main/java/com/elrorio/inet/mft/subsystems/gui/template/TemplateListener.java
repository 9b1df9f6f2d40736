package com.elrorio.inet.mft.subsystems.gui.template;

public interface TemplateListener {

    void onAccept(TemplateView view);

    void onCancel(TemplateView view);

    void onVariablesRequested(TemplateView view);

    void onActiveChanged(TemplateView view, boolean active);

    void onSelectionChanged(TemplateView view, int indexOf);

}
