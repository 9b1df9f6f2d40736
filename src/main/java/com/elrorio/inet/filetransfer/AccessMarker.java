package com.elrorio.inet.filetransfer;

// Parameter type of QueuedRequest's package-private constructor.
class AccessMarker {
}
