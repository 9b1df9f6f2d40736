package com.elrorio.inet.lb.subsystems.management;

public interface MessageHandler {
}
