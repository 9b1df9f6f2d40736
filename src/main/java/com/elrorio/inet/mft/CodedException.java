package com.elrorio.inet.mft;

import com.elrorio.util.DescribedException;
import com.elrorio.util.ErrorDescription;

public class CodedException extends DescribedException {

    private static final long serialVersionUID = -5715291655233379756L;

    public final int code;

    public CodedException(ErrorDescription message, int code) {
        super(message);
        this.code = code;
    }
}
