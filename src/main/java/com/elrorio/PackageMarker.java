package com.elrorio;

class PackageMarker {
}
