package com.elrorio.inet.mftserver.operation;

/**
 * Tag type for the package-visible constructors of the listener adapters.
 */
class ConstructorAccessTag {
    ConstructorAccessTag() {
    }
}
