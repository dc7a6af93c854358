/*
 * Intent actions for GhostPopupService; it shows the ghost on ACTION_START and treats any other
 * action as stop.
 */
package com.pelrario.ghostdetectorprank.ghostpopup.constants;

/**
 * Actions that GhostPopupService takes.
 */
public class PopupConstants {
    public static final String ACTION_START = "com.pelrario.ghostdetectorprank.action.START_POPUP";
    public static final String ACTION_STOP = "com.pelrario.ghostdetectorprank.action.STOP_POPUP";
}
