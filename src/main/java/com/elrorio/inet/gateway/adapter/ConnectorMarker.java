package com.elrorio.inet.gateway.adapter;

class ConnectorMarker {
}
