package com.elrorio.inet.filetransfer;

class ChannelSupport {
}
