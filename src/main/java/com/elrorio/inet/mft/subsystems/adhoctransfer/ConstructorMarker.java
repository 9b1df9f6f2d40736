package com.elrorio.inet.mft.subsystems.adhoctransfer;

/**
 * <p>
 * Parameter type of the package-visible constructors of IdentifierPolicyAdapter and AdHocTransferToken.
 *
 */
class ConstructorMarker {
}
