package com.elrorio.inet.mft;

import com.elrorio.util.Waiter;
import com.elrorio.util.WaiterSupport;

public class MftBase extends WaiterSupport {
    public MftBase(Waiter waiter) {
        super(waiter);
    }
}
