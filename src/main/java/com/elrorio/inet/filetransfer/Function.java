package com.elrorio.inet.filetransfer;

import com.elrorio.util.Resources;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Map;

public abstract class Function extends UnaryFunction<Object[], Object> {
    public static int flowFlag;

    public abstract String getName();

    public abstract Map<String, String> getTemplates();

    // optional - should be null if there's no help
    public Resources getHelp() {
        return null;
    }
}
