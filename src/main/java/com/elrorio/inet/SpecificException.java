package com.elrorio.inet;

public class SpecificException
        extends GeneralException {}
