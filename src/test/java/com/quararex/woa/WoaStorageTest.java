/*
 * Exercises InterceptDeviceDao and MessageBodyRecordUtil on the SQLite storage of a fresh
 * Robolectric application. Before anything is saved, both return empty lists and ignore clear or
 * delete. Both skip empty or blank input, and both list rows in the order they were saved. Device
 * rows keep quote and SQL text unchanged; message rows count send tries and can be deleted by id.
 */
package com.quararex.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** InterceptDeviceDao and MessageBodyRecordUtil on the app's SQLite files. */
@RunWith(RobolectricTestRunner.class)
public class WoaStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void interceptDevicesSaveListAndClear() {
        assertTrue(InterceptDeviceDao.getAllInterceptDevices(app).isEmpty());
        InterceptDeviceDao.clearInterceptDevices(app); // no table yet: nothing happens

        InterceptDeviceDao.saveInterceptDevice(app, new InterceptDevice(0, "Pixel 7", "14"));
        // Of the three saves, this one has an empty name, so two rows remain.
        InterceptDeviceDao.saveInterceptDevice(app, new InterceptDevice(0, "", "13")); // dropped
        // A name containing a quote, a parenthesis and an SQL comment must be stored and read back
        // unchanged as plain text.
        InterceptDeviceDao.saveInterceptDevice(app, new InterceptDevice(0, "Mate 40'); --", "12"));
        List devices = InterceptDeviceDao.getAllInterceptDevices(app);
        assertEquals(2, devices.size());
        assertEquals("Pixel 7", ((InterceptDevice) devices.get(0)).getDevice());
        assertEquals("Mate 40'); --", ((InterceptDevice) devices.get(1)).getDevice());
        assertEquals("12", ((InterceptDevice) devices.get(1)).getOsVersion());

        InterceptDeviceDao.clearInterceptDevices(app);
        assertTrue(InterceptDeviceDao.getAllInterceptDevices(app).isEmpty());
    }

    @Test
    public void messageBodiesSaveListCountTriesAndDelete() {
        assertTrue(MessageBodyRecordUtil.getAllRecords(app).isEmpty());
        MessageBodyRecordUtil.deleteRecord(app, 1); // no table yet: nothing happens

        MessageBodyRecordUtil.saveRecord(app, "event=10");
        // A blank body is skipped, so three saves leave two records, listed in save order.
        MessageBodyRecordUtil.saveRecord(app, "  "); // blank: not stored
        MessageBodyRecordUtil.saveRecord(app, "event=100");
        List records = MessageBodyRecordUtil.getAllRecords(app);
        assertEquals(2, records.size());
        // Ids are taken from the listed rows, so the test does not assume their values.
        MessageBodyRecord first = (MessageBodyRecord) records.get(0);
        MessageBodyRecord second = (MessageBodyRecord) records.get(1);
        assertEquals("event=10", first.getBodyContent());
        assertEquals(0, first.getTrySendTimes());

        // Two increments on the first record give a try count of 2. Deleting the second by id
        // leaves only the first.
        MessageBodyRecordUtil.incrementTrySendTimes(app, first.getId());
        MessageBodyRecordUtil.incrementTrySendTimes(app, first.getId());
        MessageBodyRecordUtil.deleteRecord(app, second.getId());
        records = MessageBodyRecordUtil.getAllRecords(app);
        assertEquals(1, records.size());
        assertEquals("event=10", ((MessageBodyRecord) records.get(0)).getBodyContent());
        assertEquals(2, ((MessageBodyRecord) records.get(0)).getTrySendTimes());
    }
}
