package com.elrorio.codec;

class LicenseMarker {
}
