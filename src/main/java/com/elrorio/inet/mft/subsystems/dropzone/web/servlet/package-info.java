@SuppressObfuscation
package com.elrorio.inet.mft.subsystems.dropzone.web.servlet;

import com.elrorio.util.SuppressObfuscation;
