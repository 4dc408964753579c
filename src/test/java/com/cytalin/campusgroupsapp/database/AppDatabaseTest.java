package com.cytalin.campusgroupsapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The response cache every list screen reads before it asks mobile_cache: a reply is stored and
 * read back by its URL with the time it was stored, and a later reply replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    private static final String URL = "https://portal.example/mobile_ws/v18/mobile_events?range=0";

    @Test
    public void storedReplyIsReadBackByUrlAndReplaced() {
        AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
        db.insertJsonInStringDatabase("{\"events\":[]}", URL, "events");
        assertEquals("{\"events\":[]}", db.getJson(URL));
        assertFalse(db.getUpdatedDate(URL).isEmpty());

        db.updateJson("{\"events\":[1]}", URL);
        assertEquals("{\"events\":[1]}", db.getJson(URL));
        db.insertJsonInStringDatabase("{\"events\":[2]}", URL, "events");
        assertEquals("{\"events\":[2]}", db.getJson(URL));
        assertEquals("", db.getJson("https://portal.example/other"));
    }

    @Test
    public void emptyReplyNeverOverwritesTheCache() {
        AppDatabase db = new AppDatabase(RuntimeEnvironment.getApplication());
        db.insertJsonInStringDatabase("{\"a\":1}", URL, "events");
        db.insertJsonInStringDatabase("", URL, "events");
        assertEquals("{\"a\":1}", db.getJson(URL));
    }
}
