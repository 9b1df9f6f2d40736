package com.elrorio.connection;

class Marker {
}
