package com.miveren.quarebex.module.interactive.command;

import android.content.Context;

import com.miveren.quarebex.ui.handler.RXMenuHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's command manager: the command plugins registered for the screen, whose commands its menu
 * handler carries out.
 */
public class RXCommandManager {

    private final Context context;

    private final RXMenuHandler menuHandler;

    private final List<Class<?>> plugins = new ArrayList<Class<?>>();

    public RXCommandManager(Context context, RXMenuHandler menuHandler) {
        this.context = context;
        this.menuHandler = menuHandler;
    }

    public void registerPlugin(Class<?> pluginClass) {
        if (!plugins.contains(pluginClass)) {
            plugins.add(pluginClass);
        }
    }
}
