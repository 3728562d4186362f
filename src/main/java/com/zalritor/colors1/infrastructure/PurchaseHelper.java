/*
 * Wraps an IabHelper billing session for five consumable hint bundles. The constructor maps each
 * SKU to a ShoppingBundle and a fixed euro price, then starts billing setup; a successful setup
 * registers for purchase-update broadcasts and queries the inventory. Each successful inventory
 * query fills the real-price maps, keeps the Inventory, posts PricesUpdatedEvent and then grants
 * and consumes owned items. A purchase started through buyStuff finishes in
 * mPurchaseFinishedListener once the host activity's result is passed on through
 * handleActivityResult; that listener posts reward events on the event bus and then consumes the
 * item.
 */
package com.zalritor.colors1.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zalritor.core.domain.ShoppingBundle;
import com.zalritor.core.infrastructure.events.AddLivesEvent;
import com.zalritor.core.infrastructure.events.AddRemovesEvent;
import com.zalritor.core.infrastructure.events.AddRevealsEvent;
import com.zalritor.core.infrastructure.events.DisableAdsEvent;
import com.zalritor.core.infrastructure.events.PricesUpdatedEvent;
import com.zalritor.core.infrastructure.events.PurchaseFinishedEvent;
import com.zalritor.core.infrastructure.events.ShoppingSuccessEvent;
import com.zalritor.core.infrastructure.helpers.IabBroadcastReceiver;
import com.zalritor.core.infrastructure.helpers.IabHelper;
import com.zalritor.core.infrastructure.helpers.IabResult;
import com.zalritor.core.infrastructure.helpers.Inventory;
import com.zalritor.core.infrastructure.helpers.Purchase;
import com.zalritor.core.infrastructure.helpers.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PurchaseHelper implements IabBroadcastReceiver.IabBroadcastListener {
    static final String TAG = "PurchaseHelper";

    /**
     * Product IDs sent to the billing service; the constructor maps each one to one ShoppingBundle
     * and one default price.
     */
    public static final String SKU10 = "hints_10";
    public static final String SKU40 = "hints_40";
    public static final String SKU100 = "hints_100";
    public static final String SKU400 = "hints_400";
    public static final String SKU1500 = "hints_1500";

    private static final String EURO = "€";
    /**
     * Fixed euro display prices keyed by SKU, filled once in the constructor and never changed.
     */
    private HashMap<String, String> iapDefaultPrices;
    /**
     * Localized store price strings; null until the first successful inventory query, then
     * replaced by a new map on each one.
     */
    private HashMap<String, String> iapRealPrices;
    /**
     * Numeric store prices in whole currency units, built in the same loop as iapRealPrices and
     * with the same lifetime.
     */
    private HashMap<String, Double> iapRealPriceValues;
    private HashMap<String,ShoppingBundle> iapHints;
    private Context context;

    private List<ShoppingBundle> shoppingOptions;
    /**
     * Raw list holding the five SKU strings from smallest to largest bundle; every reader casts
     * its members to String.
     */
    private List SKUs;

    /**
     * While true, each successful inventory query grants and consumes owned items. It is set in
     * the constructor and in restorePurchases and never cleared here, so queries started by
     * broadcasts restore as well.
     */
    private boolean shouldRestorePurchases = false;

    // The helper object
    IabHelper mHelper;
    // Provides purchase notification while this app is running
    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Last inventory from a successful query; restorePurchases uses null here to decide that it
     * must query first.
     */
    private Inventory mInventory;

    public PurchaseHelper(Context context) {
        this.context = context;

        SKUs = new ArrayList();

        SKUs.add(PurchaseHelper.SKU10);
        SKUs.add(PurchaseHelper.SKU40);
        SKUs.add(PurchaseHelper.SKU100);
        SKUs.add(PurchaseHelper.SKU400);
        SKUs.add(PurchaseHelper.SKU1500);

        iapHints = new HashMap<String, ShoppingBundle>();
        iapDefaultPrices = new HashMap<String, String>();
        iapHints.put(PurchaseHelper.SKU10, ShoppingBundle.ITEM1);
        iapHints.put(PurchaseHelper.SKU40, ShoppingBundle.ITEM2);
        iapHints.put(PurchaseHelper.SKU100, ShoppingBundle.ITEM3);
        iapHints.put(PurchaseHelper.SKU400, ShoppingBundle.ITEM4);
        iapHints.put(PurchaseHelper.SKU1500, ShoppingBundle.ITEM5);

        iapDefaultPrices.put(PurchaseHelper.SKU10, "2.99" + EURO);
        iapDefaultPrices.put(PurchaseHelper.SKU40, "7.49" + EURO);
        iapDefaultPrices.put(PurchaseHelper.SKU100, "14.99" + EURO);
        iapDefaultPrices.put(PurchaseHelper.SKU400, "29.99" + EURO);
        iapDefaultPrices.put(PurchaseHelper.SKU1500, "59.99" + EURO);

        // Setup reports back through a callback; the restore flag set next is read only when the
        // inventory query started by that callback finishes.
        initIabHelper(context);

        shouldRestorePurchases = true;
    }

    public List getSKUs() {
        return SKUs;
    }

    public ShoppingBundle typeForSKU(String SKU){
        return iapHints.get(SKU);
    }

    public String defaultPriceForSKU(String SKU){
        return iapDefaultPrices.get(SKU);
    }

    public String realPriceForSKU(String SKU){
        // Null both before any successful query and when the store returned no details for this
        // SKU.
        return iapRealPrices == null ? null : iapRealPrices.get(SKU);
    }

    public Double realPriceValueForSKU(String SKU){
        return iapRealPriceValues == null ? null : iapRealPriceValues.get(SKU);
    }

    private void initIabHelper(final Context context) {
        // compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(context, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure no receiver is registered and no inventory query starts, so the
                // real-price maps stay null.
                if (!result.isSuccess())
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                else if (mHelper != null) {
                    // Dynamically register for broadcast messages about updated purchases.
                    mBroadcastReceiver = new IabBroadcastReceiver(PurchaseHelper.this);
                    // Purchase updates made while the app runs reach receivedBroadcast, which
                    // queries the inventory again.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    context.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        // Asks for item details for all five SKUs along with owned purchases, so
                        // the listener can fill both price maps.
                        mHelper.queryInventoryAsync(true, SKUs, null, mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.e(TAG, "Error querying inventory. Another async operation in progress.");
                    }
                }
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Ignores a callback that arrives after the helper reference has been cleared.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // New maps replace the old ones, so a SKU missing from this result loses any earlier
            // real price.
            iapRealPrices = new HashMap<String, String>();
            iapRealPriceValues = new HashMap<String, Double>();
            SkuDetails sku;
            for (Object SKU : SKUs) {
                sku = inventory.getSkuDetails((String) SKU);
                if(sku != null) {
                    iapRealPrices.put((String) SKU, sku.getPrice());
                    // Micros are millionths of the currency unit; for example, 2990000 micros
                    // becomes 2.99.
                    iapRealPriceValues.put((String) SKU, sku.getPriceAmountMicros() / 1E6);
                }
            }

            mInventory = inventory;

            // Posted only after both maps and mInventory are set, so subscribers that read prices
            // see this query's values.
            BeanProvider.eventBus().post(new PricesUpdatedEvent());

            if(shouldRestorePurchases){
                restorePurchasesNow();
            }
        }
    };

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // Uses the single-listener overload; the result goes through mGotInventoryListener,
            // including its restore step.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    public void buyStuff(String strSKU, int nRequestCode, Activity parentActivity) {
        buyProduct(parentActivity, strSKU, nRequestCode);
    }

    // Purchase a product. Starts the purchase UI flow.
    // It will be handled by mPurchaseFinishedListener.
    private void buyProduct(Activity activity, String SKU, int requestCode) {

        // Only false posts an event, so this call has no visible effect.
        setWaitScreen(true);

        Log.d(TAG, "Launching purchase flow for gas.");
        String payload = "";
        try {
            // The result arrives in mPurchaseFinishedListener after the activity result is
            // forwarded through handleActivityResult.
            mHelper.launchPurchaseFlow(activity, SKU, requestCode, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
            setWaitScreen(false);
        }
    }

    // Listener that's called when a purchase flow finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            // Both failure paths post PurchaseFinishedEvent so that the wait state ends without
            // granting anything.
            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);
                setWaitScreen(false);
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                Log.e(TAG, "Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            } else {
                Log.d(TAG, "Purchase successful.");
                String sku = purchase.getSku();

                // Rewards are posted before the store is asked to consume, so they are granted
                // even if the later consume fails.
                if(ifIsValidSKU(sku)){
                    consume(sku, true);
                    setWaitScreen(false);
                } else {
                    return;
                }

                try {
                    // Consuming makes the same consumable SKU purchasable again; the listener only
                    // logs the outcome.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Error consuming gas. Another async operation in progress.");
                }
            }
        }
    };

    /**
     * Only the end of a wait is signalled, as a PurchaseFinishedEvent; starting one posts nothing.
     */
    private void setWaitScreen(boolean value) {
        if(!value) {
            BeanProvider.eventBus().post(new PurchaseFinishedEvent());
        }
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        // The payload is not checked; every purchase is accepted
        return true;
    }

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
        }
    };

    /**
     * Posts the bundle's reveal, remove and life counts, plus DisableAdsEvent. The success event
     * is sticky, so a subscriber that registers later still receives it. An unknown SKU makes
     * typeForSKU return null, and the first getter call then throws.
     */
    private void consume(String sku, boolean displayMessage) {
        ShoppingBundle shoppingBundle = typeForSKU(sku);
        BeanProvider.eventBus().post(new AddRevealsEvent(shoppingBundle.getRevealsCount()));
        BeanProvider.eventBus().post(new AddRemovesEvent(shoppingBundle.getRemovesCount()));
        BeanProvider.eventBus().post(new AddLivesEvent(shoppingBundle.getLivesCount()));
        BeanProvider.eventBus().post(new DisableAdsEvent());

        if (displayMessage)  {
            BeanProvider.eventBus().postSticky(new ShoppingSuccessEvent(shoppingBundle));
        }
    }

    /**
     * Linear equals search over the five SKUs; a null sku matches nothing and yields false.
     */
    private boolean ifIsValidSKU(String sku) {
        for(Object sku_tmp: SKUs){
            if(sku_tmp.equals(sku)){
                return true;
            }
        }
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns the helper's answer, so the caller can tell whether this result belonged to the
        // billing flow.
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Consumes every owned SKU without posting any rewards, unlike restoreExistingItem.
     */
    private void resetPurchases(Inventory inventory) {
        for(Object SKU: SKUs){
            Purchase purchase = inventory.getPurchase((String) SKU);
            consumeExistingItem(purchase);
        }
    }

    /**
     * SKUs that are not owned give a null purchase and are skipped; if another async operation is
     * running, the item stays unconsumed and nothing is logged.
     */
    private void consumeExistingItem(Purchase purchase) {
        if(purchase != null && verifyDeveloperPayload(purchase)){
            try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
            }
        }
    }

    /**
     * Grants the bundle without the success message and then consumes it, so an owned but
     * unconsumed item is credited here and is no longer owned once the consume succeeds.
     */
    private void restoreExistingItem(Purchase purchase) {
        if(purchase != null && verifyDeveloperPayload(purchase)){
            String sku = purchase.getSku();
            consume(sku, false);
            try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error consuming gas. Another async operation in progress.");
            }
        }
    }

    private boolean hasRealPrices(){
        // SKU10 alone stands for the whole set: prices count as loaded when that one SKU has a
        // store price.
        return realPriceForSKU(SKU10) != null;
    }

    /**
     * If the inventory is already known, items are restored at once; otherwise the flag is set and
     * the restore runs when the started query finishes.
     */
    public void restorePurchases() {
        if(mInventory != null){
            restorePurchasesNow();
        } else {
            try {
                shouldRestorePurchases = true;
                mHelper.queryInventoryAsync(true, SKUs, null, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error querying inventory. Another async operation in progress.");
            }
        }
    }

    private void restorePurchasesNow(){
        // Throws if called before any successful inventory query; callers check mInventory or the
        // query result first.
        if (mInventory == null) {
            throw new RuntimeException("Inventory not ready yet");
        }

        for (Object SKU : SKUs) {
            Purchase purchase = mInventory.getPurchase((String) SKU);
            restoreExistingItem(purchase);
        }
    }

    public List<ShoppingBundle> getShoppingOptions() {
        // Built once on first use and cached, so every caller gets the same mutable list.
        if (shoppingOptions == null) {
            shoppingOptions = new ArrayList<ShoppingBundle>(Arrays.asList(new ShoppingBundle[] {
                    ShoppingBundle.ITEM1,
                    ShoppingBundle.ITEM2,
                    ShoppingBundle.ITEM3,
                    ShoppingBundle.ITEM4,
                    ShoppingBundle.ITEM5}
            ));
        }
        return shoppingOptions;
    }
}
