package com.elrorio.inet.mft;

import com.elrorio.util.DescribedException;
import com.elrorio.util.ErrorDescription;

public class TransferException extends DescribedException {

    public TransferException(ErrorDescription message) {
        super(message);
    }
}
