package com.elrorio.util;

class PackageMarker { }
