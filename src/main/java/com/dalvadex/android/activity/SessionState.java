/*
 * One static flag shared by the whole process; it is false again whenever the process restarts.
 */
package com.dalvadex.android.activity;

/**
 * Session-wide state shared by screens. While changed is true, ProductsOfFavoriteActivity skips
 * its reload on resume.
 */
public class SessionState {
    public static boolean changed = false;
}
