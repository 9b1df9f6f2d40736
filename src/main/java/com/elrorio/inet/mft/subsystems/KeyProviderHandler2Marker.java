package com.elrorio.inet.mft.subsystems;

/**
 * Declares no members. KeyProviderHandler2 takes it as a constructor
 * argument.
 */
class KeyProviderHandler2Marker {}
