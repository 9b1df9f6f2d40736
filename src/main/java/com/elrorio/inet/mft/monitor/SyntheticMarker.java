package com.elrorio.inet.mft.monitor;

// Parameter type that selects the package-visible constructors of this package's helper classes.
class SyntheticMarker { }
