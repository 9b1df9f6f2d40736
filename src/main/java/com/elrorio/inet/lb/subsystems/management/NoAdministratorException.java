package com.elrorio.inet.lb.subsystems.management;

public class NoAdministratorException extends Exception {
}
