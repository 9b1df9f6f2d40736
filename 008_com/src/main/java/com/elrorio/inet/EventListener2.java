package com.elrorio.inet;

public interface EventListener2 extends EventMarker {
    public void onEvent(RectangleEvent message);
}
