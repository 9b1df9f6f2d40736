package com.elrorio.inet.mft.subsystems.authentication;

public class BadAccountException extends Exception {
}
