package com.elrorio.inet.mft;

class AccessMarker {}
