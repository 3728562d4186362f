/*
 * Opens the shop through the game screen's lives button and checks the bundle table, in-app
 * purchases and rewarded videos. A purchase is run by taking the intent the shop starts for a
 * result and feeding a result code back. The same RESULT_OK adds nothing unless
 * IabHelper.payForTest was called for that SKU first. Dialog checks read the latest alert dialog's
 * title and message joined with no separator. A fresh start has 6 lives, 4 reveals and 4 removes.
 */
package com.zalritor.colors1.presentation.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalritor.colors1.AppTest;
import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.infrastructure.PurchaseHelper;
import com.zalritor.core.domain.ShoppingBundle;
import com.zalritor.core.infrastructure.advertising.AdSettings;
import com.zalritor.core.infrastructure.advertising.VungleAdManager;
import com.zalritor.core.infrastructure.helpers.IabHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop, opened from the game screen's lives button. */
public class ShopTest extends AppTest {

    private static Activity openShop() throws Exception {
        Activity game = play();
        click(game, R.id.lives_button);
        Activity shop = start(started(game));
        // Lets any AsyncTask work the shop started finish, and its results post, before the table
        // is read.
        settle();
        return shop;
    }

    private static TableRow row(Activity shop, int index) {
        return (TableRow) ((TableLayout) shop.findViewById(R.id.shoppingGrid)).getChildAt(index);
    }

    private static String cell(TableRow row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title and message are joined with no space, which is why the purchase dialog is
        // expected as "Congratulations!You got".
        return shadowOf(dialog).getTitle() + (shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString());
    }

    private static void press(int button) {
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button));
    }

    /**
     * The row click must start the purchase flow for a result with IabHelper's purchase action.
     * The result is then returned with no data, and settle lets the purchase check finish.
     */
    private static void buy(Activity shop, int index, int resultCode) {
        click(row(shop, index));
        Intent flow = shadowOf(shop).getNextStartedActivityForResult().intent;
        assertEquals(IabHelper.ACTION_PURCHASE, flow.getAction());
        shadowOf(shop).receiveResult(flow, resultCode, null);
        settle();
    }

    @Test
    public void shopListsTheBundlesWithDefaultPricesAndCloses() throws Exception {
        Activity shop = openShop();

        TableLayout table = shop.findViewById(R.id.shoppingGrid);
        // Five bundle rows without Play services. With them, a sixth row for videos is added at
        // index 0, as the video tests show.
        assertEquals(5, table.getChildCount());
        assertEquals("400", cell(row(shop, 3), R.id.lives_count));
        assertEquals("50", cell(row(shop, 3), R.id.removes_count));
        assertEquals("50", cell(row(shop, 3), R.id.reveals_count));
        // This is the default price, since no real prices are loaded; the last test finds
        // realPriceForSKU null for every SKU.
        assertEquals("29.99\u20AC", cell(row(shop, 3), R.id.price_button));
        click(shop, R.id.close_btn);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void unpaidPurchaseAddsNothing() throws Exception {
        Activity shop = openShop();
        buy(shop, 0, Activity.RESULT_OK);

        // An unpaid result leaves lives at 6, keeps ads on and keeps the shop open.
        assertEquals(6, BeanProvider.lifeService().get());
        assertTrue(BeanProvider.adManager().shouldDisplayAdsGlobal());
        assertFalse(shop.isFinishing());
    }

    @Test
    public void paidPurchaseAddsTheBundleTurnsAdsOffAndClosesTheShop() throws Exception {
        Activity shop = openShop();
        IabHelper.payForTest(PurchaseHelper.SKU40);
        buy(shop, 1, Activity.RESULT_OK);

        // The SKU40 bundle gives 40 lives (6 + 40 = 46) and 30 hints, split as 15 removes and 15
        // reveals (4 + 15 = 19 each). The purchase also turns ads off, and OK on the dialog closes
        // the shop.
        assertEquals(46, BeanProvider.lifeService().get());
        assertEquals(19, BeanProvider.removesService().get());
        assertEquals(19, BeanProvider.revealsService().get());
        assertFalse(BeanProvider.adManager().shouldDisplayAdsGlobal());
        assertEquals("Congratulations!You got 40 lives and 30 hints.", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void ownedPurchaseIsRestoredOnceAtStart() throws Exception {
        // The payment mark survives restartApp, because IabHelper's statics are cleared only after
        // the test. Its 10 lives are restored once: 6 + 10 = 16, and a second restart keeps 16.
        IabHelper.payForTest(PurchaseHelper.SKU10);
        restartApp();
        settle();
        assertEquals(16, BeanProvider.lifeService().get());

        restartApp();
        settle();
        assertEquals(16, BeanProvider.lifeService().get());
    }

    @Test
    public void videosGiveTheRewardAfterTheNeededNumberOfFullViews() throws Exception {
        installPlayServices();
        Activity shop = openShop();
        assertEquals(6, ((TableLayout) shop.findViewById(R.id.shoppingGrid)).getChildCount());
        assertEquals("3x", cell(row(shop, 0), R.id.price_button));

        // Three views are needed. Each OK plays one, and the label counts down: 2x after the first
        // view, 1x after the second. The third gives 1 life, 1 reveal and 1 remove (7, 5, 5), and
        // the label resets to 3x.
        click(row(shop, 0).findViewById(R.id.price_button));
        assertEquals("Watch 3 videos for 1 life, 1 reveal and 1 remove?", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        for (int view = 2; view <= 3; view++) {
            assertEquals("Watch another video to get your reward.", dialogText());
            assertEquals((4 - view) + "x", cell(row(shop, 0), R.id.price_button));
            press(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("You got 1 life, 1 reveal and 1 remove!", dialogText());
        assertEquals(7, BeanProvider.lifeService().get());
        assertEquals(5, BeanProvider.revealsService().get());
        assertEquals(5, BeanProvider.removesService().get());
        assertEquals("3x", cell(row(shop, 0), R.id.price_button));
    }

    @Test
    public void vungleVideosCountOncePerViewWhenSettingsPreferVungle() throws Exception {
        installPlayServices();
        Activity shop = openShop();
        // The default ad settings bring the needed count to 2, so the reward comes after two
        // views. The count resets to 2, and no toast is shown.
        BeanProvider.adManager().setAdSettings(AdSettings.defaultSettings());

        click(row(shop, 0).findViewById(R.id.price_button));
        assertEquals("Watch 2 videos for 1 life, 1 reveal and 1 remove?", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Watch another video to get your reward.", dialogText());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("You got 1 life, 1 reveal and 1 remove!", dialogText());
        assertEquals(2, BeanProvider.adManager().getNeededVideos());
        assertEquals(7, BeanProvider.lifeService().get());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void videoCountKeepsProgressAcrossANewTotalAndResetsToIt() {
        // Progress outlives a new total: from 4 needed, one view leaves 3, and setting the total
        // to 2 keeps 3. A reset then sets 2, and one view leaves 1. A new instance reads 1 after
        // loadSettings, so the count is persisted.
        VungleAdManager videos = new VungleAdManager(RuntimeEnvironment.getApplication());
        videos.setTotalVideos(4);
        assertEquals(4, videos.getNeededVideos());
        videos.substractVideos();
        videos.setTotalVideos(2);
        assertEquals(3, videos.getNeededVideos());
        videos.resetVideos();
        assertEquals(2, videos.getNeededVideos());
        videos.substractVideos();

        VungleAdManager reloaded = new VungleAdManager(RuntimeEnvironment.getApplication());
        reloaded.loadSettings();
        assertEquals(1, reloaded.getNeededVideos());
    }

    @Test
    public void eachSkuMapsToItsBundleAndDefaultPrice() {
        // Each bundle's SKU maps back to the same object, and its default price equals the
        // bundle's price. getSKUs must equal ShoppingBundle's list, order included.
        PurchaseHelper purchases = BeanProvider.purchaseHelper();
        for (ShoppingBundle bundle : purchases.getShoppingOptions()) {
            assertSame(bundle, purchases.typeForSKU(bundle.getSKU()));
            assertEquals(bundle.getPrice(), purchases.defaultPriceForSKU(bundle.getSKU()));
            assertNull(purchases.realPriceForSKU(bundle.getSKU()));
        }
        assertEquals(ShoppingBundle.getSKUList(), purchases.getSKUs());
    }
}
