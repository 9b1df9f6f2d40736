package com.elrorio.inet.mft.subsystems;

// Marker type used to reach the private constructor of CertificateKeyHandler
class KeyProviderHandlerTag {

    KeyProviderHandlerTag() {
    }
}
