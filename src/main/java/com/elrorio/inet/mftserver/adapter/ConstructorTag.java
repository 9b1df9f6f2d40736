package com.elrorio.inet.mftserver.adapter;

/**
 * Used only for separating a default private constructor from other private constructors.
 * Not intended to be instantiated.
 */
class ConstructorTag {}
