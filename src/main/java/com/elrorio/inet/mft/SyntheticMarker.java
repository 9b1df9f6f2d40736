package com.elrorio.inet.mft;

// Marker type that selects the package-visible constructor of QueuedMessage.
class SyntheticMarker {
}
