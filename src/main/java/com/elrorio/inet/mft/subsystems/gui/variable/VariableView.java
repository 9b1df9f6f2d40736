package com.elrorio.inet.mft.subsystems.gui.variable;

public interface VariableView {

    public void setVisible(Listener listener, String ... variables);

    public void setUnvisible();

    public String getVariable();

    public void setVariable(String variable);

    public static interface Listener {

        public void onSubmit(VariableView view, String variable);

        public void onCancel(VariableView view);

    }

}
