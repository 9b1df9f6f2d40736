/*
 * Empty class used as the parameter type of the EmptyNameException2 and InvalidSecretException
 * constructors.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

class ValidationMarker {}
