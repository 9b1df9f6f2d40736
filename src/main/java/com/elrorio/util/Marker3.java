package com.elrorio.util;

class Marker3 {}
