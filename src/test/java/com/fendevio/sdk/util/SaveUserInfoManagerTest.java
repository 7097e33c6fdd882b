/*
 * Checks through Robolectric that SaveUserInfoManager.get returns an empty string for a key before
 * it is saved and after it is removed, and returns the saved value in between.
 */
package com.fendevio.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveUserInfoManagerTest {

    /** Callers call .equals on get(): a key never saved, or removed, must read "". */
    @Test
    public void getGivesEmptyForAbsentKeys() {
        SaveUserInfoManager sm = SaveUserInfoManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", sm.get("IsShowDialog"));
        // The key is saved, read back and then removed, so IsShowDialog ends the test with no
        // value.
        sm.save("IsShowDialog", "不再提示");
        assertEquals("不再提示", sm.get("IsShowDialog"));
        sm.remove("IsShowDialog");
        assertEquals("", sm.get("IsShowDialog"));
    }
}
