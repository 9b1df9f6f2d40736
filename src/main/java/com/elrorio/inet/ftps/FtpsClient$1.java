package com.elrorio.inet.ftps;

class FtpsClient$1 {
}
