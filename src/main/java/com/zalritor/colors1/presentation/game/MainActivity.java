/*
 * Hosts the game screen. At construction it picks the start level from persisted data; onCreate
 * then resets and restores game state, sets up ads and adds GameFragment once. While resumed it is
 * on the event bus and refreshes remote loaders, and one second after each resume it asks game
 * state to check whether the level is finished. Its public methods are the entry points fragments
 * call for the shop, the next level and inter-level ads.
 */
package com.zalritor.colors1.presentation.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.infrastructure.GlobalDefines;
import com.zalritor.colors1.presentation.BaseAdActivity;
import com.zalritor.colors1.presentation.shop.ShopActivity;
import com.zalritor.core.domain.Level;
import com.zalritor.core.infrastructure.events.CrossAddDownloadEvent;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class MainActivity extends BaseAdActivity {

	final VunglePub vunglePub = VunglePub.getInstance();
	
    /**
     * Runs before onCreate, so the level index is already set when resetLevel reads the current
     * level.
     */
    public MainActivity() {
    	checkPreviousLevelFinished();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Game state is first reset for the current level and then overwritten with persisted
        // progress, so saved discoveries survive a restart.
        checkForIgnoreResume();
        resetLevel();
        BeanProvider.persistenceService().restoreGameState(BeanProvider.gameStateService());
		setContentView(R.layout.activity_main);  
		initChartboost();
		// Initializes the ad SDK with this app's id and a single placement; both callbacks do
		// nothing.
		vunglePub.init(this, GlobalDefines.getVungleAppID(this), new String[]{GlobalDefines.getVunglePlacementID(this)}, new VungleInitListener() {

			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onFailure(Throwable e) {
				
			}
		});
        // On recreation the fragment manager restores GameFragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GameFragment())
                    .commit();
        }	           
    }
    
	private void resetLevel() {
		Level level = BeanProvider.levelService().getCurrentLevel();
		BeanProvider.gameStateService().resetGame(level);
	}
	
	private void checkForIgnoreResume() {
		ignoreResume = getIntent().getBooleanExtra("ignore_resume", false);
	}
	
	private void checkPreviousLevelFinished() {
		int invalidGameIndex = BeanProvider.persistenceService().getValidEmptyGameIndex();
		// A negative value means there is nothing to skip; otherwise play resumes at the next
		// level, or at the last level again, fresh, once that one is finished.
		if (invalidGameIndex >= 0) {
			// For example, a stored index of 3 among 10 levels moves play to index 4, and a stored
			// index of 9 stays at min(10, 9) = 9.
			BeanProvider.levelService().setLevelIndex(Math.min(invalidGameIndex + 1, BeanProvider.levelService().getLevelsCount() - 1));
		}
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	BeanProvider.eventBus().unregister(this);
    }
    
    @Override
    protected void onResume() {
        BeanProvider.eventBus().register(this);
        BeanProvider.crossAdLoader().updateIfNecessary();
        BeanProvider.settingsLoader().updateIfNecessary();
        super.onResume();
        checkLevelFinished();
    }
    
    /**
     * A Handler made here posts to the main thread. The one-second delay lets the fragments finish
     * resuming and register on the bus before the check runs.
     */
    private void checkLevelFinished() {
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		    	BeanProvider.gameStateService().checkLevelFinished();				
			}
		}, 1000);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
       
    /**
     * Sets the inherited ignoreResume flag before leaving for the shop; onEventMainThread for
     * cross-ad downloads sets it the same way.
     */
    public void startShopActivity() {
		ignoreResume = true;
		BeanProvider.soundService().playSound(R.raw.tap);
    	Intent intent = new Intent(this, ShopActivity.class);
        startActivity(intent);
    }
    
    public void onEventMainThread(CrossAddDownloadEvent event) {
    	ignoreResume = true;
    }
    
    public void nextLevelRequested() {
    	BeanProvider.soundService().playSound(R.raw.tap);
    	BeanProvider.gameStateService().loadNextLevel();
    }
    
    /**
     * Each completed level either shows an ad or is counted by the ad manager as a game finished
     * without one.
     */
    public void showInterLevelAd() {
    	if (BeanProvider.adManager().shouldDisplayAdOnGame()) {
    		showAd();
    	}
    	else {
    		BeanProvider.adManager().addNoAdCompletedGame();
    	}
    }
    
}
