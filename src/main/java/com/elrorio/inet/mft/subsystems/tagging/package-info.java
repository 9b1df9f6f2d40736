@SuppressObfuscation
package com.elrorio.inet.mft.subsystems.tagging;

import com.elrorio.util.SuppressObfuscation;
