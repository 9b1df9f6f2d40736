package com.elrorio.inet;

public interface IiListener
      extends MarkerType {

    void handle(PayloadPacket p);
  }
