package com.elrorio;

import java.util.LinkedList;
import java.util.List;

public class OrFlag extends FlagSource {

    private List<FlagSource> flags = new LinkedList<FlagSource>();

    public OrFlag(FlagSource left, FlagSource right) {
        addFlag(left);
        addFlag(right);
    }


    @Override
    public boolean evaluate() {
        for (FlagSource flag : flags) {
            if (flag.evaluate()) return true;
        }
        return false;
    }

    private void addFlag(FlagSource flag) {
        if (flag instanceof OrFlag) {
            flags.addAll(((OrFlag) flag).flags);
        } else {
            flags.add(flag);
        }
    }
}
