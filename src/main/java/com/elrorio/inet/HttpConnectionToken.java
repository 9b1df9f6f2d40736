package com.elrorio.inet;

// Marker type for the package-private constructor of HttpConnection2.
class HttpConnectionToken {
}
