package com.elrorio.inet.mft;

class PlaceholderMarker {
}
