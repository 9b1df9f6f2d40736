package com.elrorio.inet.gateway;

class Marker {
}
