/*
 * Shows a confirmation dialog that promotes another app by its store URL and can grant lives for
 * following it. The reward count is read once from the ad managers when the dialog is built, used
 * in the message, and kept for the OK handler. On OK the handler records the visit, marks the
 * reward as given when there is one, adds the lives, posts a download event and then opens the
 * URL. Cancel only closes the dialog.
 */
package com.zalritor.colors1.presentation;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.core.infrastructure.advertising.AdManager;
import com.zalritor.core.infrastructure.advertising.CrossAdManager;
import com.zalritor.core.infrastructure.events.CrossAddDownloadEvent;

public class AdHelper {

    public static void displayCrossAd(final String crossURL, final Context context) {
        AdManager adManager = BeanProvider.adManager();
        CrossAdManager crossAdManager = BeanProvider.crossAdManager();
        // Final so the OK handler grants exactly the count shown in the message, even if the
        // manager's total changes before the user taps.
        final int rewardHints = adManager.getCrossRewardTotalHints(crossAdManager);
        String msg = getCrossMessage(rewardHints, context);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(context.getString(R.string.app_name));
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CrossAdManager crossAdManager = BeanProvider.crossAdManager();
                // The URL is marked as visited before the link opens, so it is recorded even if no
                // app can open it.
                crossAdManager.markAsVisited(crossURL);
                // The reward is marked as given only when there is a positive count, which matches
                // the guard in giveReward.
                if (rewardHints > 0) {
                    crossAdManager.markAsRewarded();
                }
                giveReward(rewardHints);
                // The event is posted before the view intent starts, so listeners run while this
                // activity is still in front.
                BeanProvider.eventBus().post(new CrossAddDownloadEvent());
                downloadCrossAp(crossURL, context);
            }
        });
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertBuilder.create().show();
    }

    public static void downloadCrossAp(String crossURL, Context context) {
        // ACTION_VIEW lets the system choose the handler for the URL, such as a store app or a
        // browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(crossURL));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {}
    }

    public static void giveReward(int rewards) {
        // Zero or negative counts add nothing to the life service.
        if (rewards > 0) {
            BeanProvider.lifeService().add(rewards);
        }
    }

    public static String getCrossMessage(int rewardHints, Context context) {
        String msg = context.getString(R.string.latest_word_game);
        if (rewardHints > 0) {
            // For example, with 3 hints the text becomes the latest_word_game string followed by "
            // (+3 ", the lives string and ")". With 0 hints it is the base string alone.
            msg += " (+" + Integer.toString(rewardHints) + " " + context.getString(R.string.lives) + ")";
        }
        return msg;
    }

}
