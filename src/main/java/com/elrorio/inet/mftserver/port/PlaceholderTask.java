package com.elrorio.inet.mftserver.port;

class PlaceholderTask {
}
