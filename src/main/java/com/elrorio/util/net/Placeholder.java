package com.elrorio.util.net;

class Placeholder {
}
