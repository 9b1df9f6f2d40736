@ApplicationMarker
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.ApplicationMarker;
