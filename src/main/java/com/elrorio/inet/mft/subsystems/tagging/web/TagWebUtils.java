package com.elrorio.inet.mft.subsystems.tagging.web;

class TagWebUtils {
}
