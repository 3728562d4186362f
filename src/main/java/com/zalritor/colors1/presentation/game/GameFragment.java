/*
 * Runs one level of the color puzzle: a picture that gains a layer for each right color, a row of
 * slots that fill with color swatches, the lives count, and success and failure child fragments.
 * onCreateView binds the views and child fragments, draws the level, then replays colors already
 * found in the saved game state. While resumed, the fragment is on the event bus, and its
 * onEventMainThread handlers react to game events. Level, game state, lives and ads are all read
 * from BeanProvider services, and the fragment only mirrors that state on screen.
 */
package com.zalritor.colors1.presentation.game;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.presentation.finish.GameCompletedActivity;
import com.zalritor.core.domain.Level;
import com.zalritor.core.infrastructure.events.LevelChangedEvent;
import com.zalritor.core.infrastructure.events.LevelFinishedEvent;
import com.zalritor.core.infrastructure.events.LivesChangedEvent;
import com.zalritor.core.infrastructure.events.NoMoreLivesEvent;
import com.zalritor.core.infrastructure.events.RightColorSelectedEvent;
import com.zalritor.core.infrastructure.events.TimeOutFinished;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment {

	/**
	 * Tag for an empty solution slot; addSolutionColor matches it with ==, so a slot counts as
	 * empty only if it holds this same String instance.
	 */
	public static final String PLACEHOLDER = "PLACEHOLDER";

	private TextView levelNumberTextView;
	private Button livesButton;
	private ImageView solutionImageView;
	private LinearLayout solutionLayout;
	private ColorsFragment colorsFragment;
	private SuccessFragment successFragment;
	private FailureFragment failureFragment;
	private FrameLayout failureOverlay;
	private ImageButton backButton;
	private ImageView badgeImageView;

	public GameFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_main, container,
				false);

		levelNumberTextView = (TextView) rootView
				.findViewById(R.id.textViewBadge);
		solutionImageView = (ImageView) rootView
				.findViewById(R.id.baseImage);
		solutionLayout = (LinearLayout) rootView
				.findViewById(R.id.solutionLayout);
		livesButton = (Button) rootView.findViewById(R.id.lives_button);
		failureOverlay = (FrameLayout) rootView
				.findViewById(R.id.failure_overlay);
		backButton = (ImageButton) rootView.findViewById(R.id.buttonBack);
		badgeImageView = (ImageView) rootView.findViewById(R.id.imageViewBadge);
		
		colorsFragment = (ColorsFragment) getChildFragmentManager()
				.findFragmentById(R.id.bottom_fragment);
		successFragment = (SuccessFragment) getChildFragmentManager()
				.findFragmentById(R.id.success_fragment);
		failureFragment = (FailureFragment) getChildFragmentManager()
				.findFragmentById(R.id.failure_fragment);

		// Order matters: the overlays start hidden, and onResume shows failure again if lives are
		// gone. loadLevel sets up the LayerDrawable and the placeholder slots that
		// restoreDiscoveredColors then fills; without it the LayerDrawable cast in
		// addSolutionImage would fail.
		hideSuccessScreen();
		hideFailureScreen();
		loadLevel();
		restoreDiscoveredColors();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		livesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 ((MainActivity) getActivity()).startShopActivity();
			}
		});

		return rootView;
	}
	
	private void registerSkipListener() {
		solutionImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void registerGoToListener() {
		badgeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void goToLevelHacked(String value) {
		try {
			Integer levelNumber = Integer.parseInt(value);

			BeanProvider.levelService().setLevelIndex(levelNumber - 1);
			Level level = BeanProvider.levelService().getCurrentLevel();
			BeanProvider.gameStateService().resetGame(level);
			loadLevel();
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Invalid level number",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Events reach this fragment only while it is resumed, so onResume re-reads lives and
		// failure state that may have changed while it was paused.
		BeanProvider.eventBus().register(this);
		updateLives();
		updateFailureFragment();
	}

	/**
	 * With no countdown running (0 seconds) the failure screen is hidden whatever the lives;
	 * otherwise it shows only when no lives remain. For example, 0 lives and 30 seconds left shows
	 * it, and 0 lives and 0 seconds hides it.
	 */
	private void updateFailureFragment() {
		if (BeanProvider.lifeService().getRemainingSeconds() == 0) {
			hideFailureScreen();
		} else {
			if (BeanProvider.lifeService().hasLives()) {
				hideFailureScreen();
			} else {
				showFailureScreen();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BeanProvider.eventBus().unregister(this);
	}

	/**
	 * A color counts as discovered if it is in the solution but no longer among the remaining
	 * correct colors. For example, solution [red, green, blue] with [blue] remaining gives red and
	 * green. Colors whose view is already in the layout are dropped, and each remaining one is
	 * replayed through colorSelected, adding one picture layer and filling one slot.
	 */
	private void restoreDiscoveredColors() {
		Level level = BeanProvider.levelService().getCurrentLevel();
		List<Integer> solutionColors = level.getSolutionColors();
		List<Integer> undiscoveredColors = BeanProvider.gameStateService()
				.getRemainingCorrectColors();

		List<Integer> discoveredColors = new ArrayList<Integer>();
		for (Integer color : solutionColors) {
			if (!undiscoveredColors.contains(color)) {
				discoveredColors.add(color);
			}
		}

		// already added to solution layout
		int nChildren = solutionLayout.getChildCount();
		for (Integer color : discoveredColors) {
			for (int i = 0; i < nChildren; i++) {
				View childView = solutionLayout.getChildAt(i);
				if (childView.getTag() != null
						&& childView.getTag() == color) {
					discoveredColors.remove(color);
					break;
				}
			}
		}

		for (Integer color : discoveredColors) {
			colorSelected(color);
		}
	}

	/**
	 * Starts fresh game state for the current level; LevelChangedEvent calls this before loadLevel
	 * redraws.
	 */
	private void resetLevel() {
		Level level = BeanProvider.levelService().getCurrentLevel();
		BeanProvider.gameStateService().resetGame(level);
	}

	/**
	 * Shows the 1-based level number (index 0 shows "1"), replaces the picture with the base image
	 * and rebuilds the slots: one placeholder per solution color, after clearing the old ones.
	 */
	private void loadLevel() {
		Level level = BeanProvider.levelService().getCurrentLevel();
		int levelIndex = BeanProvider.levelService().getLevelIndex();
		levelNumberTextView.setText(Integer.toString(levelIndex + 1));
		setBaseImage(level);
		solutionLayout.removeAllViews();
		int placeholdersCount = level.getSolutionColors().size();
		for (int i = 0; i < placeholdersCount; i++) {
			ImageView placeholder = createSolutionPlaceholder();
			solutionLayout.addView(placeholder);
		}
	}

	private ImageView createSolutionPlaceholder() {
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(R.drawable.btn_color_empty);
		imageView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		imageView.setTag(PLACEHOLDER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}

	/**
	 * The mask drawable is drawn over a background filled with the chosen color, so the swatch
	 * takes its shape from the mask.
	 */
	private ImageView createSolutionColorImageView(Integer color) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(R.drawable.btn_color_mask);
		imageView.setBackgroundColor(color);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}

	/**
	 * The base image is wrapped in a one-layer LayerDrawable because addSolutionImage casts the
	 * current drawable to LayerDrawable to stack layers on it.
	 */
	private void setBaseImage(Level level) {
		int basePictureId = level.getBasePictureId(getActivity());
		Drawable[] drawables = new Drawable[1];
		drawables[0] = getResources().getDrawable(basePictureId);
		LayerDrawable layerDrawable = new LayerDrawable(drawables);
		solutionImageView.setImageDrawable(layerDrawable);
	}

	/**
	 * Each right color adds the picture for its solution index as a new top layer. For example,
	 * the base plus two found colors makes three layers, and a third color makes four. A new
	 * LayerDrawable is built each time from the old layers plus the new one.
	 */
	private void addSolutionImage(Level level, int index) {
		int imageID = level.getPictureId(getActivity(), index);
		Drawable newDrawable = getResources().getDrawable(imageID);

		LayerDrawable layerDrawable = (LayerDrawable) solutionImageView
				.getDrawable();

		Drawable[] layers = mergeDrawables(layerDrawable, newDrawable);
		LayerDrawable newLayerDrawable = new LayerDrawable(layers);
		solutionImageView.setImageDrawable(newLayerDrawable);
	}

	/**
	 * The swatch replaces the leftmost placeholder at the same position and fades in over 200 ms.
	 * Slots therefore fill in the order colors are found, not by solution index. If no placeholder
	 * is left, nothing is added.
	 */
	private void addSolutionColor(Integer color) {
		ImageView imageView = createSolutionColorImageView(color);

		int nChildren = solutionLayout.getChildCount();
		for (int i = 0; i < nChildren; i++) {
			View childView = solutionLayout.getChildAt(i);
			if (childView.getTag() != null && childView.getTag() == PLACEHOLDER) {
				solutionLayout.removeViewAt(i);
				// show animation
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(200);
				imageView.setAnimation(animation);
				solutionLayout.addView(imageView, i);
				break;
			}
		}
	}

	/**
	 * Keeps the existing layer order and appends the new drawable last, so it draws on top.
	 */
	private Drawable[] mergeDrawables(LayerDrawable layerDrawable,
			Drawable newDrawable) {
		List<Drawable> drawables = new ArrayList<Drawable>();
		for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
			drawables.add(layerDrawable.getDrawable(i));
		}
		drawables.add(newDrawable);
		return drawables.toArray(new Drawable[drawables.size()]);
	}

	/**
	 * Looks up where the color sits in the level's solution to pick its picture layer, then fills
	 * one slot with the color.
	 */
	private void colorSelected(Integer color) {
		Level level = BeanProvider.levelService().getCurrentLevel();
		int index = level.getColorSolutionIndex(color);
		addSolutionImage(level, index);
		addSolutionColor(color);
	}

	public void onEventMainThread(RightColorSelectedEvent event) {
		colorSelected(event.getColor());
	}

	public void onEventMainThread(LivesChangedEvent event) {
		updateLives(event.getCount());
	}

	public void onEventMainThread(LevelFinishedEvent event) {
		BeanProvider.soundService().playSound(R.raw.success);
		showSuccessScreen(event.getLevel(), event.shouldShowPlusLife());
	}

	public void onEventMainThread(NoMoreLivesEvent event) {
		showFailureScreen();
	}

	/**
	 * Resets state before loadLevel so the new level starts with no discovered colors, then hides
	 * the previous level's success panel.
	 */
	public void onEventMainThread(LevelChangedEvent event) {
		resetLevel();
		loadLevel();
		hideSuccessScreen();
	}

	public void onEventMainThread(TimeOutFinished event) {
		hideFailureScreen();
	}

	private void updateLives() {
		int lives = BeanProvider.lifeService().get();
		updateLives(lives);
	}

	private void updateLives(Integer count) {
		livesButton.setText(Integer.toString(count));
	}

	/**
	 * On the last level, the completion activity replaces the host activity and no success panel
	 * is shown. Otherwise the panel is filled with the current layered picture, fades in, and the
	 * host, which must be MainActivity, decides on an inter-level ad.
	 */
	private void showSuccessScreen(Level level, boolean shouldShowPlusLife) {
		if (BeanProvider.levelService().isLastLevel()) {
	    	Intent intent = new Intent(getActivity(), GameCompletedActivity.class);
	        startActivity(intent);
			getActivity().finish();
		}
		else {
			successFragment.showSuccessScreen(level,
					solutionImageView.getDrawable(), shouldShowPlusLife);
			getChildFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.abc_fade_in,
							R.anim.abc_fade_out).show(successFragment).commit();

			((MainActivity) getActivity()).showInterLevelAd();
		}
	}

	private void hideSuccessScreen() {
		getChildFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.abc_fade_out,
						R.anim.abc_fade_out).hide(successFragment).commit();
	}

	/**
	 * The overlay view and the failure fragment are shown and hidden together here and in
	 * hideFailureScreen.
	 */
	private void showFailureScreen() {
		failureOverlay.setVisibility(View.VISIBLE);
		getChildFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.abc_fade_in,
						R.anim.abc_fade_out).show(failureFragment).commit();
	}

	private void hideFailureScreen() {
		failureOverlay.setVisibility(View.GONE);
		getChildFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.abc_fade_out,
						R.anim.abc_fade_out).hide(failureFragment).commit();
	}

}
