package com.elrorio.inet.as2.protocol;

/**
 * Marker parameter type of the package-private {@link SignatureVerification} constructor.
 */
class ConstructorMarker
{

    ConstructorMarker()
    {
    }

}
