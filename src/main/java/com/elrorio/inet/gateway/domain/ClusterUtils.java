package com.elrorio.inet.gateway.domain;

class ClusterUtils {
}
