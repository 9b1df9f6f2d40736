package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

/**
 * Marker parameter type for package-private constructors.
 */
class ConstructorMarker { }
