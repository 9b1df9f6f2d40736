package com.elrorio.inet.lb.subsystems.audit;

class NoMatchingDescriptorException extends Exception {

}
