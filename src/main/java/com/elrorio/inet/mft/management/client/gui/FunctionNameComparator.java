package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.Function;

import java.util.Comparator;

class FunctionNameComparator implements Comparator<Function> {

    final GuiClientApplication application;

    /*package*/ FunctionNameComparator(GuiClientApplication application) {
        this.application = application;
    }

    public int compare(Function function1, Function function2) {
        return function1.getClass().getSimpleName().compareTo(function2.getClass().getSimpleName());
    }
}
