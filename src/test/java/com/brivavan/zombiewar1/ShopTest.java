/*
 * Robolectric tests of the game's points: a kill count crossing 1000 that unlocks medal 18 worth
 * 50 points, and a range upgrade bought before a level that adds 10 to a turret's sight. They also
 * cover the refusal dialog when points run short, a purchase through the stubbed BillingClient, a
 * rewarded ad worth 300 points, and a score saved under a typed name. Each test builds a Game,
 * moves through screens by tapping fixed screen coordinates with frame counts, and then reads the
 * cover's fields or Android shadows. playUntil is shared by the level tests to run a level to a
 * wanted state.
 */
package com.brivavan.zombiewar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.Statics;
import com.brivavan.sogmw.lan.Lan;
import com.brivavan.sogmw.tower.BaseTurret;
import java.lang.reflect.Field;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Medals, upgrade shop, buy points, free points, score table. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** Speeds the game up and lets frames pass until mm.state is s (at most 6000 frames). */
    private static void playUntil(Game g, int s) throws Exception {
        g.tap(760, 75, 0);
        // The speed tap runs for 0 frames, so only this loop advances the game; the assertion
        // after it fails the test if the state never came.
        for (int i = 0; i < 6000 && g.mm().state != s; i++) {
            g.d.frame(1);
        }
        assertEquals(s, g.mm().state);
    }

    @Test
    public void theThousandthKillUnlocksAMedalWithItsPoints() throws Exception {
        Statics.finishTutorial = true;
        Game g = new Game();
        // 999 kills before the level, so the first zombie the Gatling kills makes it 1000, the
        // count that must unlock medal 18.
        g.cover().allKilled = 999;
        g.startLevel(0, 0, 0);
        // a Gatling beside the tile where both routes meet
        g.d.drag(97, 435, 624, 304, 10);
        playUntil(g, 7);
        assertTrue(g.cover().achieveUnlock[18]);
        // The 50 points expected after the level are the medal's.
        assertEquals(50, (int) g.cover().getPointValue());
    }

    @Test
    public void aBoughtRangeReachesTheTowerBuiltAfterwards() throws Exception {
        Statics.finishTutorial = true;
        Game g = new Game();
        // 100 points are exactly the price of the range upgrade, as the check that 0 remain after
        // buying shows.
        g.cover().setPointValue(100);
        // shop, Gatling Range, Buy, back
        g.tap(665, 170, 40).tap(202, 144, 2).tap(725, 417, 2).tap(60, 28, 40);
        assertEquals(0, (int) g.cover().getPointValue());
        g.startLevel(0, 0, 0).d.drag(97, 435, 400, 300, 10);
        g.d.frame(2);
        Role r = g.mm().map.roleList.start;
        // Walks the linked role list from start to the first turret; with only the one tower just
        // dragged in, that is the Gatling, and a list without a turret would end in a
        // NullPointerException.
        while (!r.isTurret) {
            r = r.next;
        }
        BaseTurret t = (BaseTurret) r;
        // The bought upgrade adds 10 to the base sight at index 0, so a base of 100 must read 110.
        assertEquals(t.towerBean.maxsight[0] + 10, t.getMaxSight(0));
    }

    @Test
    public void tooFewPointsOpenTheShopDialogAndBuyNothing() throws Exception {
        // (665, 170) opens the shop and (725, 417) is Buy, as in the range test; without the 100
        // points it costs, the not-enough-points dialog must show.
        Game g = new Game().tap(665, 170, 40).tap(725, 417, 2);
        assertEquals(Lan.notEnoughPoints, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The first shop item's level is still 0, so the refused buy changed nothing.
        assertEquals(0, g.cover().shopItemsLevel[0]);
    }

    @Test
    public void anUnverifiedPurchaseIsAToastAndAConsumedOneIsCredited() throws Exception {
        Game g = new Game().tap(665, 219, 40);
        // The stub's next billing flow returns this purchase as bought; the test expects the app
        // to reject it with an error toast and credit nothing.
        BillingClient.flowPurchases = Collections.singletonList(
                new Purchase("{\"productId\":\"buy_3000_points\",\"purchaseToken\":\"t\"}", "c2ln"));
        g.tap(110, 135, 2);
        // The stub's flow added the purchase to the static owned list, which is cleared so it
        // cannot carry into later tests.
        BillingClient.owned.clear();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase error!"));
        assertEquals(0, (int) g.cover().getPointValue());
        ((ZombieWarActivity) g.d.activity).onPurchaseOK(Collections.singletonList("buy_3000_points"));
        // The direct onPurchaseOK call above, with the product id, must credit the full 3000
        // points.
        assertEquals(3000, (int) g.cover().getPointValue());
    }

    @Test
    public void aRewardedAdGivesThreeHundredPoints() throws Exception {
        // The same (665, 219) tap that opens the purchase list in the billing test, then (400,
        // 410), must leave 300 points.
        Game g = new Game().tap(665, 219, 40).tap(400, 410, 2);
        assertEquals(300, (int) g.cover().getPointValue());
    }

    @Test
    public void aScoreIsSubmittedUnderATypedName() throws Exception {
        Statics.finishTutorial = true;
        Game g = new Game().startLevel(0, 2, 0);
        playUntil(g, 5);
        // the result panel slides in, then OK, BACK to the title, scores, submit
        g.d.frame(40);
        g.tap(635, 355, 60).d.key(KeyEvent.KEYCODE_BACK);
        g.d.frame(40);
        g.tap(665, 317, 40).tap(720, 28, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Alice");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        g.d.frame(1);
        // scoreName is private, so it is read by reflection; the typed name must land at index 1.
        Field names = MWDefenseCover.class.getDeclaredField("scoreName");
        names.setAccessible(true);
        assertEquals("Alice", ((String[]) names.get(g.cover()))[1]);
    }
}
