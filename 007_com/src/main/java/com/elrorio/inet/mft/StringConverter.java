package com.elrorio.inet.mft;

import com.elrorio.util.Property;

public interface StringConverter {

    public String convert(Property name);
}
