package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;
import com.elrorio.util.functor.UnaryFunction;

class PhoneAuthenticationPanel$SubviewName extends UnaryFunction<ServiceProvider, String> {
    @Override
    public String evaluate(ServiceProvider subview) {
        return subview.getName();
    }
}
