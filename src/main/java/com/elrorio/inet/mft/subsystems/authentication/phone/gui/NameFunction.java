package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceOption;
import com.elrorio.util.collections.Function;

class NameFunction extends Function<ServiceOption, String> {

    @Override
    public String apply(ServiceOption so) {
        return so.getName();
    }
}
