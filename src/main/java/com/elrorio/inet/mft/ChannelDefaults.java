package com.elrorio.inet.mft;

class ChannelDefaults {}
