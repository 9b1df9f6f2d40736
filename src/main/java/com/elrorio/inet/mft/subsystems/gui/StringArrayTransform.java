package com.elrorio.inet.mft.subsystems.gui;

public interface StringArrayTransform {
  String[] transform(String[] value);
}
