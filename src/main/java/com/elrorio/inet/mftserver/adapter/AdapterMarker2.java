package com.elrorio.inet.mftserver.adapter;

class AdapterMarker2 {
}
