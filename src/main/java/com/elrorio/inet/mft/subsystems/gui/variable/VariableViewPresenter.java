package com.elrorio.inet.mft.subsystems.gui.variable;

import com.elrorio.util.Assert;

public class VariableViewPresenter implements VariablePresenter, VariableView.Listener {

    //~ Instance fields ------------------    -------------------------------------------------------------------------------------

    private final VariableView view;

    //~ Constructors   -----------------------------------------------------------------------------------------------------------

    public VariableViewPresenter(final VariableView variableView) {
        Assert.notNull(variableView);
        this.view = variableView;
    }

    //~ Methods ----    -------------------------------------------------------------------------------------------------------------

    public String selectVariable(final String... variables)
                          throws VariablePresenter.CancelledException {
        this.view.setVisible(this, variables);
        if (this.view.getVariable() == null) {
            throw new VariablePresenter.CancelledException();
        }
        return this.view.getVariable();
    }

    public void onSubmit(final VariableView view,
                         final String variable) {
        view.setVariable(variable);
        view.setUnvisible();
    }

    public void onCancel(final VariableView view) {
        view.setVariable(null);
        view.setUnvisible();
    }

}
