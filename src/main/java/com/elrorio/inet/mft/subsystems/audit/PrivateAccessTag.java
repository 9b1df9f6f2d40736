package com.elrorio.inet.mft.subsystems.audit;

/**
 * Tag type for the package-visible SuffixFileFilter constructor.
 */
class PrivateAccessTag {
}
