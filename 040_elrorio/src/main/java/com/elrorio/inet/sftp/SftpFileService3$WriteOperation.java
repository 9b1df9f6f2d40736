package com.elrorio.inet.sftp;
