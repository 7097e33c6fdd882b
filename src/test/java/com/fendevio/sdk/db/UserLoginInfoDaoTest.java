/*
 * Checks the saved-account store behind UserLoginInfoDao: saved accounts come back oldest first, a
 * returning account is replaced by delete then save, and lookup and deletion by name work even for
 * names containing quotes.
 */
package com.fendevio.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendevio.sdk.domain.WancmsUserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserLoginInfoDaoTest {

    /** Saved accounts, newest last; LoginView re-saves a returning account as delete + save. */
    @Test
    public void savedAccountsNewestLastFindAndDelete() {
        UserLoginInfoDao dao = UserLoginInfoDao.getInstance(RuntimeEnvironment.getApplication());
        // An empty store yields null for the last account.
        assertNull(dao.getUserInfoLast());
        dao.saveUserLoginInfo("alice01", "pw1");
        dao.saveUserLoginInfo("o'neil2", "pw2");
        dao.deleteUserLoginByName("alice01");
        dao.saveUserLoginInfo("alice01", "pw3");

        List<WancmsUserInfo> list = dao.getUserLoginInfo();
        // Deleting alice01 and saving it again moves it behind o'neil2 with the new password, so
        // the list holds two entries, not three.
        assertEquals(2, list.size());
        assertEquals("o'neil2", list.get(0).username);
        assertEquals("alice01", list.get(1).username);
        assertEquals("pw3", list.get(1).password);
        assertEquals("alice01", dao.getUserInfoLast().username);
        // The remove must not reach the store: o'neil2 is still found below.
        list.remove(0); // LoginView edits the list it gets

        // names go in as parameters: a quote is just a character
        assertTrue(dao.findUserLoginInfoByName("o'neil2"));
        // A name that would match every row if pasted into SQL text finds nothing.
        assertFalse(dao.findUserLoginInfoByName("x' OR '1'='1"));
        dao.deleteUserLoginByName("o'neil2");
        assertFalse(dao.findUserLoginInfoByName("o'neil2"));
        assertEquals(1, dao.getUserLoginInfo().size());
    }
}
