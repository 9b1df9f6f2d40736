package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.functor.UnaryPredicate;

import javax.swing.JComponent;

public interface ActionItem {

    public String toString();
    public JComponent getComponent();
    public ActionPresenter getPresenter();
    public boolean supports(Class actionClass);

    public static class Supports extends UnaryPredicate<ActionItem> {

        private final Class actionClass;

        public Supports(Class actionClass) {
            this.actionClass = actionClass;
        }

        public boolean evaluate(ActionItem actionItem) {
            return actionItem.supports(actionClass);
        }

    }
}
