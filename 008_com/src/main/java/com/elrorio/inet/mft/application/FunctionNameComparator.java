package com.elrorio.inet.mft.application;

import com.elrorio.inet.filetransfer.Function;

import java.util.Comparator;

class FunctionNameComparator implements Comparator<Function> {
    final GuiClientApplication application;

    FunctionNameComparator(GuiClientApplication gl) {
        application = gl;
    }

    public int compare(Function o1, Function o2) {
        return o1.getClass().getSimpleName().compareTo(o2.getClass().getSimpleName());
    }
}
