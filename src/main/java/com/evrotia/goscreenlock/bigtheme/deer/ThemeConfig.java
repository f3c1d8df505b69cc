/*
 * Pairs a Context with a package name as an immutable value; both package-private final fields are
 * set only by the constructor.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.content.Context;

/**
 * The theme's configuration for a package: the context and package it belongs to.
 */
public final class ThemeConfig {
    final Context context;
    final String packageName;

    public ThemeConfig(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
}
