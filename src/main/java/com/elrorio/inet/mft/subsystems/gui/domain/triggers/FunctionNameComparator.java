package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.Function;

import java.util.Comparator;

class FunctionNameComparator implements Comparator<Function> {

    // interface implementation
    //////////////////////////////////////////////////////////////////////////

    @Override
    public int compare(Function function1, Function function2) {
        return
                function1.getClass().getSimpleName()
                        .replaceAll(strings[3], strings[2])
                        .replaceAll(strings[1], strings[0])
                        .compareTo(
                                function2.getClass().getSimpleName()
                                        .replaceAll(strings[3], strings[2])
                                        .replaceAll(strings[1], strings[0]));
    }

    private static final String[] strings = {
            "ExecuteCommand",            // 0
            "Execute",            // 1
            "",            // 2
            "Function"            // 3
    };
}
