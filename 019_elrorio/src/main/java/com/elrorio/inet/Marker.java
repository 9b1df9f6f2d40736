package com.elrorio.inet;

public interface Marker {}
