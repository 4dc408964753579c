package com.cytalin.campusgroupsapp.calendar.eventbus;

import com.squareup.otto.Bus;

/**
 * Holds the one event bus that the week calendar's pages and their hosts share. Its messages are
 * the classes of {@link Event}; the bus delivers them on the main thread.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
