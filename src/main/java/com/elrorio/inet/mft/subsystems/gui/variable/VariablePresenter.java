package com.elrorio.inet.mft.subsystems.gui.variable;

public interface VariablePresenter {

    public String selectVariable(String... variables) throws CancelledException;

    public static class CancelledException extends Exception {
    }

}
