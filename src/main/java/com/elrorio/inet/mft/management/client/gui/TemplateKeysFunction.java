package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.functor.UnaryFunction;

import java.util.Collection;

class TemplateKeysFunction extends UnaryFunction<Function, Collection<String>> {

    final GuiClientApplication application;

    TemplateKeysFunction(GuiClientApplication application) {
        this.application = application;
    }

    @Override
    public Collection<String> evaluate(Function arg) {
        return arg.getTemplates().keySet();
    }
    
}
