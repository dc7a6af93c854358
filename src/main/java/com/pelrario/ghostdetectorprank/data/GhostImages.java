package com.pelrario.ghostdetectorprank.data;

import com.pelrario.ghostdetectorprank.R;

/**
 * The ghosts that GhostPositioningView picks from.
 */
public class GhostImages {
    public static int[] ghostIds = {R.drawable.ghost_1, R.drawable.ghost_2};
}
