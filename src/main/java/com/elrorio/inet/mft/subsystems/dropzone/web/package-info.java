@SuppressObfuscation
package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.util.SuppressObfuscation;
