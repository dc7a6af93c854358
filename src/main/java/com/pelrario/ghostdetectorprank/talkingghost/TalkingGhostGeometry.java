package com.pelrario.ghostdetectorprank.talkingghost;

import com.pelrario.ghostdetectorprank.wallpaper.motion.GhostGeometry;

/**
 * Direction codes for the talking ghost, which stands still in the middle of its view.
 */
public class TalkingGhostGeometry {

    public static int getStartDirection() {
        return GhostGeometry.getDefaultDirection();
    }
}
