package com.miveren.quarebex.module.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the changes of the app's tables on the default EventBus.
 */
public class DBEventBusManager {

    public static void post(DBChangeEvent<?> event) {
        EventBus.getDefault().post(event);
    }

    /**
     * One change: its type, the class of the rows of the table it changed and the row (none for
     * ALLDATA).
     */
    public static class DBChangeEvent<T> {

        public enum Type {
            /** A row added that is new to the list, e.g. a conversation with someone new. */
            APPEND,
            /** A row changed. */
            UPDATE,
            /** A row added. */
            INSERT,
            /** All rows loaded again. */
            ALLDATA,
            /** A row removed. */
            DELETE
        }

        public final Type type;

        public final Class<T> dataClass;

        public final T item;

        public DBChangeEvent(Type type, Class<T> dataClass, T item) {
            this.type = type;
            this.dataClass = dataClass;
            this.item = item;
        }
    }
}
