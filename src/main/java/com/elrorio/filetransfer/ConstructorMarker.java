package com.elrorio.filetransfer;

class ConstructorMarker {
    
    ConstructorMarker() {
        
    }
    
    
}
