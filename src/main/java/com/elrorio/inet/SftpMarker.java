package com.elrorio.inet;

class SftpMarker {}
