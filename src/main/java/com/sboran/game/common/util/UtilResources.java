/*
 * Looks up resource IDs by name and type in the package of a context stored once by
 * initResourcesContext. Every getter goes through getIdentifier, so initResourcesContext must run
 * first, and destroy makes later lookups fail until it runs again.
 */
package com.sboran.game.common.util;

import android.content.Context;

/**
 * 按名称查找资源ID，持有 Application 上下文
 */
public class UtilResources {

    private static Context sContext;

    public static void initResourcesContext(Context context) {
        // Prefers the application context so the static field does not hold an activity, and falls
        // back to the given context when there is none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void destroy() {
        sContext = null;
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    private static int getIdentifier(String name, String type) {
        // Resources.getIdentifier returns 0 for a name that does not exist; a null sContext throws
        // NullPointerException here.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
