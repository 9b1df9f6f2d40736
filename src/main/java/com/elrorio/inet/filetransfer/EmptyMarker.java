package com.elrorio.inet.filetransfer;

class EmptyMarker {}
