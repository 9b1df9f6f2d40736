package com.elrorio.inet;

public interface Listener extends BaseListener {

    public void onEvent (Event event);
}
