package com.elrorio.inet.mft;

import com.elrorio.util.DescribedException;
import com.elrorio.util.ErrorDescription;
import com.elrorio.util.Parameters;

public class NamedException extends DescribedException {

    public final String name;

    public NamedException(ErrorDescription message, String name) {
        super(message);
        Parameters.assertNotNull(name);
        this.name = name;
    }
}
