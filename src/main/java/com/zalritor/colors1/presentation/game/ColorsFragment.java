/*
 * Shows the current level's color choices as two rows of tappable swatches, each row ending in a
 * reveal or remove help button, and keeps them in step with the game state through event-bus
 * callbacks. onCreateView builds the buttons and lays out the level. onResume registers for
 * events, refreshes the help counts and replaces swatches that the saved game state no longer
 * holds. Tapping a swatch hands its color to the game state service, and the event handlers swap
 * the matching swatch for an empty slot. Each tap and level load restarts an inactivity timer that
 * flashes the help buttons and rearms itself until onPause cancels it.
 */
package com.zalritor.colors1.presentation.game;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.infrastructure.GlobalDefines;
import com.zalritor.core.domain.Level;
import com.zalritor.core.infrastructure.events.LevelChangedEvent;
import com.zalritor.core.infrastructure.events.RemoveColorEvent;
import com.zalritor.core.infrastructure.events.RemovesChangedEvent;
import com.zalritor.core.infrastructure.events.RevealsChangedEvent;
import com.zalritor.core.infrastructure.events.RightColorSelectedEvent;
import com.zalritor.core.infrastructure.events.WrongColorSelectedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ColorsFragment extends Fragment {
	private Button removeButton;
	private Button revealButton;
	private LinearLayout containerLayout;
	private LinearLayout colorsLayout1;
	private LinearLayout colorsLayout2;
	/**
	 * Shared by every swatch, empty slot and help button; being static, it is rebuilt in each
	 * onCreateView and every instance sees the latest value.
	 */
	private static LayoutParams buttonsLayoutParam;

	View.OnClickListener colorSelected = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is the swatch's color, set in createColorButton; empty slots carry no tag,
			// so tapping one only fades it and resets the timer.
			Integer color = (Integer) view.getTag();
			if (color != null) {
				BeanProvider.gameStateService().selectColor(color);
			}
			view.animate().alpha(0).setDuration(200);
			startInactivityTimer();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		BeanProvider.eventBus().register(this);

		// Counts are read directly here because change events posted while paused were not
		// received.
		updateReveals(BeanProvider.revealsService().get());
		updateRemoves(BeanProvider.removesService().get());

		// Runs after onCreateView has filled the rows from the full level, trimming swatches
		// already used in the saved game state.
		restoreColorsState();
		startInactivityTimer();
	}

	@Override
	public void onPause() {
		super.onPause();
		BeanProvider.eventBus().unregister(this);
		// Stops pending help-button flashes; onResume starts a new timer.
		inactivityTimer.cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottom_buttons, container, false);
		containerLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		colorsLayout1 = (LinearLayout) view.findViewById(R.id.row1Layout);
		colorsLayout2 = (LinearLayout) view.findViewById(R.id.row2Layout);

		// Computed before createRemoveReveal and loadLevel because both apply it to the buttons
		// they create.
		buttonsLayoutParam = getColorsLayoutParams();

		createRemoveReveal();
		loadLevel();
		return view;
	}

	private void loadLevel() {
		Level level = BeanProvider.levelService().getCurrentLevel();
		setColorOptions(level);

		// Remove is enabled only while the wrong-color count is nonzero.
		checkDisableRemove();
		startInactivityTimer();
	}

	private void setColorOptions(Level level) {
		List<Integer> colorOptions = level.getAllColors();

		// resetting
		colorsLayout1.removeAllViews();
		// Clearing also detaches the reused reveal and remove buttons, which must have no parent
		// before they are appended again below.
		colorsLayout2.removeAllViews();

		// The first half, rounded down, goes to row 1: with 7 colors, indices 0-2 fill row 1 and
		// 3-6 fill row 2, so row 2 takes the extra one.
		for (int i = 0; i < colorOptions.size() / 2; i++) {
			int color = colorOptions.get(i);
			ImageButton colorButton = createColorButton(color);
			colorsLayout1.addView(colorButton);
		}
		// add reveal button
		colorsLayout1.addView(revealButton);

		for (int i = colorOptions.size() / 2; i < colorOptions.size(); i++) {
			int color = colorOptions.get(i);
			ImageButton colorButton = createColorButton(color);
			colorsLayout2.addView(colorButton);
		}
		// add remove button
		colorsLayout2.addView(removeButton);

		colorsLayout1.invalidate();
		colorsLayout2.invalidate();
	}

	private ImageButton createColorButton(int color) {
		ImageButton colorButton = new ImageButton(getActivity());
		colorButton.setBackgroundColor(color);
		colorButton.setImageResource(R.drawable.bottom_button);
		colorButton.setPadding(0, 0, 0, 0);
		colorButton.setLayoutParams(buttonsLayoutParam);
		// The color doubles as the tag that the event handlers pass to findViewWithTag; two equal
		// colors would resolve to the first one in layout order.
		colorButton.setTag(color);
		colorButton.setOnClickListener(colorSelected);
		colorButton.invalidate();
		return colorButton;
	}

	/**
	 * Builds an untagged empty slot, so findViewWithTag and filterColors skip it once a swatch has
	 * been replaced.
	 */
	private ImageButton createColorPlaceholder() {
		ImageButton colorButton = new ImageButton(this.getActivity());
		colorButton.setImageResource(R.drawable.btn_color_empty_bottom);
		colorButton.setBackgroundResource(R.drawable.btn_color_empty_bottom);
		colorButton.setPadding(0, 0, 0, 0);
		colorButton.setLayoutParams(buttonsLayoutParam);

		return colorButton;
	}

	private void createRemoveReveal() {
		// Both help buttons are created once and reused across view rebuilds and level changes;
		// setColorOptions re-adds them to the rows.
		if (revealButton == null) {
			revealButton = new Button(getActivity());
			revealButton.setBackgroundResource(R.drawable.reveal_button);
			styleActionButton(revealButton);

			revealButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no reveals left the tap opens the shop instead of spending one.
					if (BeanProvider.revealsService().get() < 1) {
						((MainActivity) getActivity()).startShopActivity();
					} else {
						BeanProvider.gameStateService().reveal();
					}
					startInactivityTimer();
				}
			});
		}

		if (removeButton == null) {

			removeButton = new Button(getActivity());
			removeButton.setBackgroundResource(R.drawable.remove_button);
			styleActionButton(removeButton);

			removeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike reveal, this plays a tap sound first; with no removes left it opens
					// the shop.
					BeanProvider.soundService().playSound(R.raw.tap);
					if (BeanProvider.removesService().get() < 1) {
						((MainActivity) getActivity()).startShopActivity();
					} else {
						BeanProvider.gameStateService().remove();
					}
					startInactivityTimer();
				}
			});
		}
	}

	private void styleActionButton(Button actionButton) {
		actionButton.setLayoutParams(buttonsLayoutParam);
		actionButton.setTextColor(getResources().getColor(R.color.action_button_text_color));
		actionButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

	}

	private LayoutParams getColorsLayoutParams() {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The horizontal margin is the full dimension and the vertical margin half of it, e.g. 8
		// px gives 8 left and right and 4 top and bottom.
		int padding = (int) getResources().getDimension(R.dimen.color_margin_horiz);
		layoutParams.setMargins(padding, padding / 2, padding, padding / 2);
		return layoutParams;
	}

	private void removeView(View view) {
		// Expects a view whose parent is a LinearLayout; replacing rather than just removing keeps
		// the other swatches in place and the row's child count unchanged.
		LinearLayout layout = (LinearLayout) view.getParent();
		int index = layout.indexOfChild(view);
		layout.removeViewAt(index);

		ImageButton placeholder = createColorPlaceholder();
		layout.addView(placeholder, index);
	}

	private void updateReveals(int reveals) {
		// The null check covers calls made before the buttons exist.
		if (revealButton != null) {
			revealButton.setText(Integer.toString(reveals));
		}
	}

	private void updateRemoves(int removes) {
		if (removeButton != null) {
			removeButton.setText(Integer.toString(removes));
		}
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(RightColorSelectedEvent event) {
		// Searches both rows by color tag; the chosen swatch becomes an empty slot.
		View view = containerLayout.findViewWithTag(event.getColor());
		BeanProvider.soundService().playSound(R.raw.tap);
		removeView(view);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(WrongColorSelectedEvent event) {
		View view = containerLayout.findViewWithTag(event.getColor());
		BeanProvider.soundService().playSound(R.raw.failed);
		removeView(view);

		// A wrong pick can change the wrong-color count, so the remove button's enabled state is
		// re-evaluated.
		checkDisableRemove();
	}

	private void checkDisableRemove() {
		boolean hasWrongColors = BeanProvider.gameStateService().getWrongColorsCount() != 0;
		removeButton.setEnabled(hasWrongColors);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(RemoveColorEvent event) {
		// No sound plays here; the remove button's own click plays the tap.
		View view = containerLayout.findViewWithTag(event.getColor());
		removeView(view);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(LevelChangedEvent event) {
		loadLevel();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(RemovesChangedEvent event) {
		updateRemoves(event.getCount());
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(RevealsChangedEvent event) {
		updateReveals(event.getCount());
	}

	// ================ Utility Methods ==================== //
	/**
	 * Restore latest state of color buttons, it retrieved from latest game play
	 */
	private void restoreColorsState() {
		// Union of the correct and wrong colors still in play; any tagged swatch whose color is
		// not in this list is replaced by an empty slot.
		List<Integer> remainingColors = new ArrayList<Integer>();
		remainingColors.addAll(BeanProvider.gameStateService().getRemainingCorrectColors());
		remainingColors.addAll(BeanProvider.gameStateService().getRemainingWrongColors());
		filterColors(remainingColors, colorsLayout1);
		filterColors(remainingColors, colorsLayout2);

	}

	private void filterColors(List<Integer> remainingColors, LinearLayout layout) {
		// removeView swaps in place, so the child count and the later indices stay valid during
		// the loop; the untagged help buttons and empty slots are skipped.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			Object tag = view.getTag();
			if (tag != null) {
				Integer color = (Integer) tag;
				if (!remainingColors.contains(color)) {
					removeView(view);
				} else
					// make the remaining color visible again
					view.setVisibility(View.VISIBLE);
					
			}
		}
	}

	TimerTask mInactivityTask;
	Timer inactivityTimer = new Timer();

	private void startInactivityTimer() {
		// Cancelling first means each call resets the countdown instead of adding a second pending
		// flash.
		inactivityTimer.cancel();

		// Create new one
		mInactivityTask = new TimerTask() {
			public void run() {
				// Animate help buttons, then restart the timer
				try {
					// The task runs on the timer's own thread, so UI work is posted to the main
					// thread; any exception, such as with no activity attached, is ignored.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							animateHelpButton();
							Handler h = new Handler();
							// Rearms the timer 200 ms after the flash begins, so flashes repeat
							// about every interval plus 200 ms while the user stays idle.
							h.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									startInactivityTimer();
								}
							}, 200);
						}
					});
				} catch (Exception e) {
				}
			}
		};

		// A cancelled Timer cannot schedule tasks again, so a fresh one is made for every restart.
		inactivityTimer = new Timer();

		// schedule the timer, after the defined interval.
		inactivityTimer.schedule(mInactivityTask, GlobalDefines.nInactivityTimer);
	}

	/**
	 * Animate help buttons reveal, remove
	 */
	private void animateHelpButton() {
		Animation anim = getAnimation();
		// Reveal flashes at once and remove 1000 ms later, each only while enabled.
		if (revealButton.isEnabled()) {
			revealButton.startAnimation(anim);
		}

		Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (removeButton.isEnabled()) {
					removeButton.startAnimation(getAnimation());
				}
			}
		}, 1000);
	}

	private Animation getAnimation() {
		// REVERSE with two repeats gives three 200 ms passes, fading out, back in and out again,
		// 600 ms in all.
		Animation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(200);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(2);
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 100 ms after a flash ends, the fragment's root view is set visible.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {

					@Override
					public void run() {
						View view = getView();
						if (view != null) {
							getView().setVisibility(View.VISIBLE);
						}
					}
				}, 100);
			}
		});

		return anim;
	}
}
