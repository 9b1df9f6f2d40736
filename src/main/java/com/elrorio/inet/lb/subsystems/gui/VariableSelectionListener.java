package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Variable;

public interface VariableSelectionListener {
    void select(VariableSelectorPresenter presenter, Variable variable);

    void cancel(VariableSelectorPresenter presenter);
}
