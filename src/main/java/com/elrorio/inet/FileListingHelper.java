package com.elrorio.inet;

class FileListingHelper {
}
