package com.elrorio.inet.mft.application;

import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItem;
import com.elrorio.inet.mft.subsystems.triggers.gui.ActionItemFactory;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.functor.UnaryFunction;

class ActionItemFunction extends UnaryFunction<Action, ActionItem> {
    private final ActionItemFactory factory;

    public ActionItemFunction(ActionItemFactory factory) {
        this.factory = factory;
    }

    @Override
    public ActionItem evaluate(Action action) {
        return factory.create(action);
    }
}
