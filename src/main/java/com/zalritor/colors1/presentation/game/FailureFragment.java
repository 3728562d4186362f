/*
 * Shows a countdown until lives return, with buttons that open the shop or more apps through the
 * hosting MainActivity. On resume it reads the remaining seconds from the life service, then
 * follows per-second and finished events from the event bus, which it receives only between
 * onResume and onPause.
 */
package com.zalritor.colors1.presentation.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.core.infrastructure.events.TimeOutFinished;
import com.zalritor.core.infrastructure.events.TimeOutSecondPassed;

public class FailureFragment extends Fragment {
	TextView countDownTextView;
	Button getLivesButton;
	Button moreGamesButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_failure, container, false);

		countDownTextView = (TextView) view.findViewById(R.id.countDown);
		getLivesButton = (Button) view.findViewById(R.id.get_lives_button);
		moreGamesButton = (Button) view.findViewById(R.id.more_games);

		getLivesButton.setOnClickListener(getLivesListener);
		moreGamesButton.setOnClickListener(moreGamesListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		BeanProvider.eventBus().register(this);

		// Read directly because ticks posted while paused were not received.
		int remainingSeconds = BeanProvider.lifeService().getRemainingSeconds();
		updateCountDown(remainingSeconds);
	}

	@Override
	public void onPause() {
		super.onPause();
		BeanProvider.eventBus().unregister(this);
	}

	public void onEvent(TimeOutSecondPassed event) {
		updateCountDown(event.getRemainingSeconds());
	}

	public void onEvent(TimeOutFinished event) {
		// The finish event forces 00:00 whatever the last tick showed.
		updateCountDown(0);
	}

	View.OnClickListener getLivesListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			((MainActivity) getActivity()).startShopActivity();
		}
	};

	View.OnClickListener moreGamesListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			((MainActivity) getActivity()).showMoreApps();
		}
	};

	// =========================== Utility Methods ========================= //

	private void updateCountDown(int remainingSeconds) {
		// Splits the total into minutes and seconds, each padded to two digits: 125 gives 02:05,
		// and 3600 gives 60:00 since minutes are not capped.
		int minutes = remainingSeconds / 60;
		int seconds = remainingSeconds % 60;
		String countDownText = String.format("%02d:%02d", minutes, seconds);

		countDownTextView.setText(countDownText);
	}
}
