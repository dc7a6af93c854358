package com.km.gallerywithstickerlibrary.gallery;

/**
 * Stand-in for the maker's gallery library, which no registry serves: the extras that
 * GalleryTabActivity takes.
 */
public class GalleryConstants {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_MULTI_SELECT = "multi_select";
    public static final String EXTRA_SHOW_STICKERS = "show_stickers";
}
