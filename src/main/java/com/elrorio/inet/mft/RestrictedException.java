package com.elrorio.inet.mft;

class RestrictedException extends Exception {

    private RestrictedException() {}

    RestrictedException(PlaceholderMarker marker) { this(); }

}
