package com.miveren.quarebex.module.interactive.command;

/**
 * The app's own command plugin, which the chat tab registers with its command manager. It has no
 * commands yet.
 */
public class RuixinCommandAPIPlugin {
}
