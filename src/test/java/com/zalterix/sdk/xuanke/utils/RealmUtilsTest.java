/*
 * Robolectric tests of RealmUtils' local draft store: drafts are saved per user, saving an
 * existing work id replaces the draft, clearing removes every user's drafts, and the query returns
 * plain LocalWorkBean copies. The current user is the static SharedpreferenceLocal.LOCALXUANKE,
 * which the tests switch to save drafts under another user. setUp clears all drafts and sets userA
 * first, so no test sees what an earlier one stored.
 */
package com.zalterix.sdk.xuanke.utils;

import static org.junit.Assert.assertEquals;

import com.zalterix.sdk.xuanke.bean.LocalWorkBean;
import com.zalterix.sdk.xuanke.data.SharedpreferenceLocal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealmUtilsTest {
    private final RealmUtils realmUtils = RealmUtils.getInstance();

    @Before
    public void setUp() {
        realmUtils.clearLocalWork();
        SharedpreferenceLocal.LOCALXUANKE = "userA";
    }

    @Test
    public void queryAllListsOnlyTheUsersDraftsAsDetachedCopies() {
        realmUtils.saveLocalWork("new", "2");
        SharedpreferenceLocal.LOCALXUANKE = "userB";
        realmUtils.saveLocalWork("other", "3");
        SharedpreferenceLocal.LOCALXUANKE = "userA";

        List<LocalWorkBean> drafts = realmUtils.queryAllLocalWork();

        // Only "new" counts here: LOCALXUANKE is back to userA, so userB's draft "other" is left
        // out.
        assertEquals(1, drafts.size());
        // Read after the Realm was closed: only detached copies allow that.
        assertEquals("new", drafts.get(0).getWorkId());
        assertEquals("2", drafts.get(0).getJson());
        // Checking the exact class, rather than a Realm proxy subclass, shows that a detached copy
        // came back.
        assertEquals(LocalWorkBean.class, drafts.get(0).getClass());
    }

    @Test
    public void savingAnExistingWorkIdReplacesTheStoredDraft() {
        realmUtils.saveLocalWork("w1", "first");
        realmUtils.saveLocalWork("w1", "second");
        assertEquals("second", realmUtils.getLocalWork("w1"));
        assertEquals(1, realmUtils.queryAllLocalWork().size());
    }

    @Test
    public void clearRemovesTheDraftsOfAllUsers() {
        realmUtils.saveLocalWork("w1", "1");
        realmUtils.saveLocalWork("w2", "2");
        SharedpreferenceLocal.LOCALXUANKE = "userB";
        realmUtils.saveLocalWork("w3", "3");
        // The user is still userB here. The getLocalWork checks for userA's ids w1 and w2
        // therefore show that those drafts went too, with "" meaning that no draft was found.
        realmUtils.clearLocalWork();
        assertEquals(0, realmUtils.queryAllLocalWork().size());
        assertEquals("", realmUtils.getLocalWork("w1"));
        assertEquals("", realmUtils.getLocalWork("w2"));
    }
}
