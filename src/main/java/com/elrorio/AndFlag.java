package com.elrorio;

import java.util.LinkedList;
import java.util.List;

public class AndFlag extends FlagSource {

    private List<FlagSource> flags = new LinkedList<FlagSource>();

    public AndFlag(FlagSource left, FlagSource right) {
        addFlag(left);
        addFlag(right);
    }


    @Override
    public boolean evaluate() {
        for (FlagSource flag : flags) {
            if (!flag.evaluate()) return false;
        }
        return true;
    }

    private void addFlag(FlagSource flag) {
        if (flag instanceof AndFlag) {
            flags.addAll(((AndFlag) flag).flags);
        } else {
            flags.add(flag);
        }
    }
}
