/*
 * Shows a shop screen that lists purchasable bundles, plus an optional top row that grants one
 * life, one remove and one reveal after a set number of rewarded videos. Bundle rows come from the
 * purchase helper's options. Their buttons start a purchase with a fixed request code, and the
 * result returns through onActivityResult and then as event-bus events, which the activity
 * receives only between onResume and onPause. The video row asks for confirmation, then tries
 * AdColony or Vungle in the order the ad manager prefers, falling back to the other. Each
 * completed view goes to rewardUser, which counts down the needed videos and rebuilds the table on
 * the UI thread.
 */
package com.zalritor.colors1.presentation.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.infrastructure.GlobalDefines;
import com.zalritor.core.domain.ShoppingBundle;
import com.zalritor.core.domain.VideoAdType;
import com.zalritor.core.infrastructure.events.PricesUpdatedEvent;
import com.zalritor.core.infrastructure.events.ShoppingSuccessEvent;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import java.util.List;

public class ShopActivity extends Activity {

    /**
     * Passed to buyStuff and checked in onActivityResult; only results carrying this code are
     * handed to the purchase helper.
     */
    private static final int shoppingRequest = 345;

    TableLayout tableLayout;

    ImageButton closeButton;

    /**
     * Set once in onCreate and read by the video row, the Vungle lifecycle calls and Vungle
     * playback.
     */
    boolean playServicesAvailable;

    /**
     * Filled by the interstitial listener when a request succeeds; only shown while
     * adColonyInterstitialReady is true.
     */
    private AdColonyInterstitial adColonyAd;
    private boolean adColonyInterstitialReady = false;

    public ShopActivity()
    {
        // The returned list is discarded here; fillTable asks for the options again when it builds
        // the rows.
        BeanProvider.purchaseHelper().getShoppingOptions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any status other than SUCCESS counts as unavailable.
        playServicesAvailable =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ShopActivity.this)
                 == ConnectionResult.SUCCESS;

        setContentView(R.layout.activity_shop);

        tableLayout = (TableLayout) findViewById(R.id.shoppingGrid);
        closeButton = (ImageButton) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fillTable();
        // The first AdColony ad is requested as the screen opens, so one may already be loaded by
        // the time the video row is tapped.
        initAdColony();
    }

    private void fillTable() {

        // Added before the bundles, so the video row always sits at the top of the table.
        addVungleRow();

        List<ShoppingBundle> lstBundles = BeanProvider.purchaseHelper().getShoppingOptions();

        // Counts bundles only, not the video row, and drives the alternating row backgrounds.
        int i = 0;
        for (ShoppingBundle b : lstBundles)
        {
            TableRow row = createTableRow(b, i);
            tableLayout.addView(row);
            ++i;
        }
    }

    private void addVungleRow()
    {
        // The row is left out entirely when the ad manager declines or Play Services is missing.
        if (!BeanProvider.adManager().shouldDisplayVungle()
                || !playServicesAvailable) {
            return;
        }

        LayoutInflater inflator = LayoutInflater.from(this);
        TableRow row = (TableRow) inflator.inflate(R.layout.table_row, null);

        ((TextView) row.findViewById(R.id.lives_count)).setText(Integer.toString(1));
        ((TextView) row.findViewById(R.id.removes_count)).setText(Integer.toString(1));
        ((TextView) row.findViewById(R.id.reveals_count)).setText(Integer.toString(1));

        Button bPrice = (Button) row.findViewById(R.id.price_button);
        bPrice.setBackgroundResource(R.drawable.vungle_button);
        // Shows the remaining video count, e.g. 3 needed gives "3x". A new value appears only
        // after updateVungleButton rebuilds the table.
        bPrice.setText(BeanProvider.adManager().getNeededVideos() +"x");
        bPrice.setOnClickListener(videoClickListener);

        // The video row always uses the second background, whatever the bundle rows use.
        row.setBackgroundResource(R.drawable.buy_cell2);

        tableLayout.addView(row);
    }

    private TableRow createTableRow(ShoppingBundle shoppingBundle, int cellNo)
    {
        LayoutInflater inflator = LayoutInflater.from(this);
        TableRow row = (TableRow) inflator.inflate(R.layout.table_row, null);

        ((TextView) row.findViewById(R.id.lives_count)).setText(Integer.toString(shoppingBundle.getLivesCount()));
        ((TextView) row.findViewById(R.id.removes_count)).setText(Integer.toString(shoppingBundle.getRemovesCount()));
        ((TextView) row.findViewById(R.id.reveals_count)).setText(Integer.toString(shoppingBundle.getRevealsCount()));
        Button bPrice = (Button) row.findViewById(R.id.price_button);
        String price = BeanProvider.purchaseHelper().realPriceForSKU(shoppingBundle.getSKU());
        // A null real price means no store price is known for the SKU yet. The default is shown
        // instead, and a later PricesUpdatedEvent rebuilds the table with real prices.
        if (price == null) {
            price = BeanProvider.purchaseHelper().defaultPriceForSKU(shoppingBundle.getSKU());
        }
        bPrice.setText(price);
        // The SKU is tagged on both the button and the row, so buyClickListener can read it from
        // whichever view was clicked.
        bPrice.setTag(shoppingBundle.getSKU());

        row.setTag(shoppingBundle.getSKU());

        bPrice.setOnClickListener(buyClickListener);
        row.setOnClickListener(buyClickListener);

        // Even indexes get buy_cell1 and odd ones buy_cell2, e.g. bundles 0, 1, 2 get cell1,
        // cell2, cell1.
        if (cellNo % 2 == 0) {
            row.setBackgroundResource(R.drawable.buy_cell1);
        } else {
            row.setBackgroundResource(R.drawable.buy_cell2);
        }

        return row;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering as sticky also delivers the latest sticky events at once. Prices or a
        // purchase result posted while the activity was paused, such as during the purchase flow,
        // are therefore handled on return.
        BeanProvider.eventBus().registerSticky(this);
        if (playServicesAvailable) {
            VunglePub vunglePub = VunglePub.getInstance();
            vunglePub.onResume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with the registration in onResume, so events are not delivered to a paused
        // activity.
        BeanProvider.eventBus().unregister(this);
        if (playServicesAvailable) {
            VunglePub.getInstance().onPause();
        }
    }

    /**
     * Called on the main thread by the event bus for each PricesUpdatedEvent while registered.
     */
    public void onEventMainThread(PricesUpdatedEvent ev)
    {
        updatePrices();
    }

    private void updatePrices()
    {
        // Clearing first is required, since fillTable only appends and would otherwise duplicate
        // every row.
        tableLayout.removeAllViews();
        fillTable();
    }

    public void onEventMainThread(ShoppingSuccessEvent ev) {

        displayShoppingSuccessMessage(ev);
        // The sticky copy is removed so the next registerSticky in onResume does not show the same
        // success dialog again.
        ShoppingSuccessEvent ev2 = BeanProvider.eventBus().getStickyEvent(ShoppingSuccessEvent.class);
        if (ev2 != null) {
            BeanProvider.eventBus().removeStickyEvent(ev2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == shoppingRequest) {
            BeanProvider.purchaseHelper().handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void displayShoppingSuccessMessage(ShoppingSuccessEvent ev) {
        String strMsg = getString(R.string.purchased);
        int nLives = ev.getBundle().getLivesCount();
        // Removes and reveals are reported as one hint count, e.g. 5 lives, 2 removes and 3
        // reveals format as 5 and 5.
        int nHints = ev.getBundle().getRemovesCount() + ev.getBundle().getRevealsCount();

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.congratulations);
        alertBuilder.setMessage( String.format(strMsg, nLives, nHints));
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming a purchase closes the shop as well as the dialog.
                finish();
            }
        });
        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BeanProvider.soundService().playSound(R.raw.tap);
            final int neededVideos = BeanProvider.adManager().getNeededVideos();

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ShopActivity.this);
            String message;
            // Exactly one needed video uses a fixed message; any other count is formatted into the
            // second message.
            if (neededVideos == 1) {
                message = ShopActivity.this.getString(R.string.videoad_ask_watch1);
            } else {
                String messageFormat = ShopActivity.this.getString(R.string.videoad_ask_watch2);
                message = String.format(messageFormat, neededVideos);
            }
            alertBuilder.setTitle(message);
            alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Playback starts only after the user confirms with OK; Cancel does nothing
                    // else.
                    playVideo();
                }
            });
            alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alertBuilder.create();
            dialog.show();
        }
    };

    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BeanProvider.soundService().playSound(R.raw.tap);
            // Only bundle rows and their buttons use this listener, and both carry a SKU string
            // tag set in createTableRow.
            String sku = (String) v.getTag();
            BeanProvider.purchaseHelper().buyStuff(sku, shoppingRequest, ShopActivity.this);
        }
    };

    private void updateVungleButton() {
        // The video count lives in a table row, so the whole table is rebuilt to refresh it.
        updatePrices();
    }

    private void initAdColony() {
        AdColonyAppOptions options = new AdColonyAppOptions();
        // Configures AdColony with the app and zone IDs. Requests below use the same zone ID.
        AdColony.configure(this, options, GlobalDefines.getAdColonyAppId(this),
                GlobalDefines.getAdColonyZoneId(this));

        AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                // Only a successful reward counts toward the needed videos.
                if (adColonyReward.success()) {
                    rewardUser();
                }
            }
        };

        AdColony.setRewardListener(rewardListener);
        requestNewAdColonyInterstitial();
    }

    private void requestNewAdColonyInterstitial() {
        AdColony.requestInterstitial(GlobalDefines.getAdColonyZoneId(this), getAdColonyInterstitialListener());
    }

    /**
     * Only onRequestFilled is handled, so a request that is never filled leaves the ready flag
     * false and playAdColonyVideo reports it unplayable.
     */
    AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            adColonyAd = ad;
            adColonyInterstitialReady = true;
        }
    };
    private AdColonyInterstitialListener getAdColonyInterstitialListener() {
        return adColonyInterstitialListener;
    }

    /**
     * With AD_COLONY as the default type, AdColony is tried first and Vungle second; with any
     * other type the order is reversed. A toast appears only when neither can play.
     */
    private void playVideo() {
        VideoAdType videoType = BeanProvider.adManager().getDefaultVideoType();
        if (videoType == VideoAdType.AD_COLONY) {
            boolean isAdPlayable = playAdColonyVideo();
            if (!isAdPlayable) {
                boolean vunglePlayable = playVungleVideo();
                if (!vunglePlayable) {
                    Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            boolean vunglePlayable = playVungleVideo();
            if (!vunglePlayable) {
                boolean isAdPlayable = playAdColonyVideo();
                if (!isAdPlayable) {
                    Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private boolean playVungleVideo() {
        boolean vunglePlayable;
        VunglePub vunglePub = VunglePub.getInstance();
        String vungleRewardID = GlobalDefines.getVungleRewardedID(this);
        // Returns true as soon as playback is started, before the ad has finished.
        if (playServicesAvailable && vunglePub.isAdPlayable(vungleRewardID)) {
            vunglePlayable = true;
            // A new listener is added each time an ad is played, and removed when that ad ends or
            // can't be played.
            vunglePub.addEventListeners(new VungleAdEventListener() {
                @Override
                public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    // The listener removes itself at the end, so only the listener added for this
                    // play grants the reward.
                    vunglePub.removeEventListeners(this);
                    if (wasSuccessfulView) {
                        rewardUser();
                    }
                }

                @Override
                public void onAdStart(@NonNull String placementReferenceId) {

                }

                @Override
                public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
                    // Removed here too, since onAdEnd does not follow when the ad cannot play.
                    vunglePub.removeEventListeners(this);
                }

                @Override
                public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {

                }
            });
            vunglePub.playAd(vungleRewardID, vunglePub.getGlobalAdConfig());
        } else {
            vunglePlayable = false;
        }
        return vunglePlayable;
    }

    private boolean playAdColonyVideo() {
        // The ad is shown only once. The flag is cleared and a fresh ad requested right after, so
        // the next call returns false until that request is filled.
        boolean colonyPlayable = adColonyInterstitialReady;
        if (colonyPlayable) {
            adColonyAd.show();
            adColonyInterstitialReady = false;
            requestNewAdColonyInterstitial();
        }
        return colonyPlayable;
    }

    /**
     * Reached from the AdColony reward listener and the Vungle end listener. The UI work is posted
     * with runOnUiThread so it runs on the UI thread whichever thread the callback arrives on.
     */
    private void rewardUser() {
        boolean userRewarded = false;
        BeanProvider.adManager().substractVideos();
        // Example: with 3 needed, one view leaves 2 and shows the "another" dialog. When the count
        // reaches 0 or below, each service gets one add and the counter is reset.
        if (BeanProvider.adManager().getNeededVideos() <= 0) {
            BeanProvider.lifeService().add();
            BeanProvider.revealsService().add();
            BeanProvider.removesService().add();
            BeanProvider.adManager().resetVideos();
            userRewarded = true;
        }

        if (userRewarded) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rebuilding the table shows the reset video count on the row.
                    updateVungleButton();
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ShopActivity.this);
                    alertBuilder.setTitle(ShopActivity.this.getString(R.string.videoad_award));
                    alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertBuilder.create();
                    dialog.show();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rebuilding here shows the lowered count, e.g. "2x" after one of three views.
                    updateVungleButton();
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ShopActivity.this);
                    alertBuilder.setTitle(ShopActivity.this.getString(R.string.videoad_another));
                    alertBuilder.setPositiveButton(R.string.videoad_watch_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Watch now starts the next video through the same provider order as
                            // the first.
                            playVideo();
                        }
                    });
                    alertBuilder.setNegativeButton(R.string.videoad_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertBuilder.create();
                    dialog.show();
                }
            });
        }
    }
}
