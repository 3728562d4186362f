/*
 * Shows the panel over the game when a level is solved: the finished picture, the solution name,
 * an optional plus-life row, and at most one of the rate or other-apps buttons. GameFragment calls
 * showSuccessScreen before fading the fragment in, so the views bound in onCreateView must already
 * exist. The button handlers call back into the host, which must be MainActivity for next level
 * and rating and a BaseAdActivity for more apps.
 */
package com.zalritor.colors1.presentation.game;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.presentation.BaseAdActivity;
import com.zalritor.core.domain.Level;

public class SuccessFragment extends Fragment {
	
	ImageView successImageView;
	Button rateAppButton;
	Button otherAppsButton;
	Button nextLevelButton;
	TextView solutionTitle;
	LinearLayout plusLifeLayout;
	
	public SuccessFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
										Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_success, container, false);
		successImageView = (ImageView)view.findViewById(R.id.completeImage);
		solutionTitle = (TextView)view.findViewById(R.id.solution_title);
		rateAppButton = (Button) view.findViewById(R.id.rate);
		rateAppButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateApp();
			}
		});
		otherAppsButton = (Button) view.findViewById(R.id.other_apps);
		otherAppsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seeOtherApps();
			}
		});
		nextLevelButton = (Button) view.findViewById(R.id.next_level);
		nextLevelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).nextLevelRequested();
			}
		});
		plusLifeLayout = (LinearLayout)view.findViewById(R.id.plus_life_layout);
		
		return view;
	}
	
	/**
	 * The drawable is the game's own layered picture object, shown unchanged. The plus-life row
	 * appears only when the finished level grants a life.
	 */
	public void showSuccessScreen(Level level, Drawable drawable, boolean shouldShowPlusLife) {
		successImageView.setImageDrawable(drawable);
		solutionTitle.setText(level.getSolutionName());
		if (shouldShowPlusLife) {
			plusLifeLayout.setVisibility(View.VISIBLE);
		} else {
			plusLifeLayout.setVisibility(View.GONE);
		}
		setButtonsState();
	}
	
	/**
	 * The ad manager returns three cases: 1 shows only the rate button, -1 shows only other apps,
	 * and any other value hides both.
	 */
	private void setButtonsState() {
		int shouldDisplayRating = BeanProvider.adManager().shouldDisplayRating();
		if (shouldDisplayRating == 1) {
			rateAppButton.setVisibility(View.VISIBLE);
			otherAppsButton.setVisibility(View.GONE);
		} else if (shouldDisplayRating == -1) {
			rateAppButton.setVisibility(View.GONE);
			otherAppsButton.setVisibility(View.VISIBLE);
		} else {
			rateAppButton.setVisibility(View.GONE);
			otherAppsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The ad is skipped and the rating saved before the rating URL opens in a viewer activity. The
	 * next level is then requested right away, so returning from the viewer lands on the new
	 * level.
	 */
	private void rateApp() {
		BeanProvider.adManager().setSkipAd(true);
		BeanProvider.adManager().saveUserRatedApp();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String ratingURL = 	BeanProvider.adManager().getRatingRedirect();
		intent.setData(Uri.parse(ratingURL));
		startActivity(intent);
		((MainActivity)getActivity()).nextLevelRequested();
	}
	
	private void seeOtherApps() {
		BeanProvider.soundService().playSound(R.raw.tap);
		((BaseAdActivity)getActivity()).showMoreApps();
	}
}
