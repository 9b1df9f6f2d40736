package com.elrorio.inet.mft.subsystems;

/*
Marker type that tells the package-private constructor overloads apart.
 */
class SubsystemPlaceholder {}
