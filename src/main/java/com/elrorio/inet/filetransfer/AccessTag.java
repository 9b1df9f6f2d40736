package com.elrorio.inet.filetransfer;

class AccessTag {
}
