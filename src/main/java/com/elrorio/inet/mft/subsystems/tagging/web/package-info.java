@SuppressObfuscation
package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.SuppressObfuscation;
