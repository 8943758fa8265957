/*
 * Lists three app bar states as enum constants: expanded, collapsed and idle.
 */
package com.me.maccount;

public enum AppBarStateChangeListener$State {
    EXPANDED,
    COLLAPSED,
    IDLE
}
