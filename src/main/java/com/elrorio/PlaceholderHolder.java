package com.elrorio;

class PlaceholderHolder {
}
