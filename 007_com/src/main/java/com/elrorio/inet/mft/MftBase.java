package com.elrorio.inet.mft;

import com.elrorio.util.CheckedBase;
import com.elrorio.util.Checker;

public class MftBase extends CheckedBase {

    public MftBase(Checker checker) {
        super(checker);
    }
}
