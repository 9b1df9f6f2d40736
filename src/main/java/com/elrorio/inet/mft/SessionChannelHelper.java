package com.elrorio.inet.mft;

class SessionChannelHelper {
}
