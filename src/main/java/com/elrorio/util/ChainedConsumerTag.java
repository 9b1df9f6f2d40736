package com.elrorio.util;

// Marker type selecting the package-level ChainedConsumer constructor.
class ChainedConsumerTag {

}
