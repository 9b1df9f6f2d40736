package com.elrorio.inet.synchronizer.adapter;

class AdapterMarker {}
