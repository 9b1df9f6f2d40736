package com.elrorio.inet.keyexchange;

interface KeyExchangeMarker {
}
