/*
 * Callbacks that GhostSprite and GhostAnimator raise as ghosts finish or leave the area.
 */
package com.pelrario.ghostdetectorprank.wallpaper.motion;

public interface GhostListener {
    public void onGhostProgress(int progress);
    public void onGhostsFinished();
}
