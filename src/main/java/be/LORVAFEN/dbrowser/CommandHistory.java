/*
 * Keeps a duplicate-free list of command strings with the newest first, and getItems hands out a
 * copy for display.
 */
package be.LORVAFEN.dbrowser;

import java.util.LinkedList;

/**
 * The commands that ran, newest first, each once. Kept in memory.
 */
class CommandHistory {
    private final LinkedList<String> items = new LinkedList<String>();

    /**
     * Puts the command first; an equal earlier entry moves up instead of being listed twice.
     */
    void add(String command) {
        // Entries are compared with equals, and add keeps them unique, so this removes at most one
        // entry.
        items.remove(command);
        items.addFirst(command);
    }

    String[] getItems() {
        return items.toArray(new String[0]);
    }
}
