package com.elrorio.inet;

public interface StateHandler extends Tagged {

    void handle(SizedMessage message);
}
