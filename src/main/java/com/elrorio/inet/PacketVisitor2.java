package com.elrorio.inet;

public interface PacketVisitor2 {
}
