package com.elrorio.inet.gateway.domain.cluster;

class ClusterHostUtils {
}
