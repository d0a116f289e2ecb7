package com.hyphenate.easeui.bus.event;

/**
 * Posted once ShortCutStore.shortCuts holds a freshly loaded list; shortcut menus redraw on it.
 */
public class ShortCutRefreshEvent {
}
