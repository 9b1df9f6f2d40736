package com.elrorio.inet.mft.management.client.gui;

public abstract class ValidationException extends Exception {}
