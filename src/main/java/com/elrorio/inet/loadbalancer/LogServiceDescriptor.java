package com.elrorio.inet.loadbalancer;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface LogServiceDescriptor {}
