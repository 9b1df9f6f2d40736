package com.elrorio.inet;

class MarkerType {}
