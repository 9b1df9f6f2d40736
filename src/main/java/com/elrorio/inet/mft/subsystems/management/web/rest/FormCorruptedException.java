package com.elrorio.inet.mft.subsystems.management.web.rest;

public class FormCorruptedException extends Exception {
    private static final long serialVersionUID = -6911360819150549629L;
}
