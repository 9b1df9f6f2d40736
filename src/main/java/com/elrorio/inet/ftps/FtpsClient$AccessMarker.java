package com.elrorio.inet.ftps;

class FtpsClient$AccessMarker {
}
