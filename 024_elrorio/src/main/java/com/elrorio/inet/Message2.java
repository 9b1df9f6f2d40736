package com.elrorio.inet;

public interface Message2 { }
