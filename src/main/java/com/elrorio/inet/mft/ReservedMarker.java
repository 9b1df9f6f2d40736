package com.elrorio.inet.mft;

class ReservedMarker {

}
