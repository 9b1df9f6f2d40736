package com.elrorio.inet.lb.subsystems.strategies.cluster;

class ClusterStrategyHelper
{
}
