package com.elrorio.inet;

class ConstructorMarker {}
