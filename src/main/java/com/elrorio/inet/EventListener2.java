package com.elrorio.inet;

public interface EventListener2 extends MarkerType {
  void handle(ControlMessage message);
}
