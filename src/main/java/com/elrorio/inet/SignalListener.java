package com.elrorio.inet;

public interface SignalListener extends Tagged {

    void onEvent(VisitableEntry event);

}
