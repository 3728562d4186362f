/*
 * Counts lives on top of the persisted perk counter, starting at 6, and posts LivesChangedEvent on
 * each change. When a removal leaves no lives, it starts a countdown whose length grows with the
 * level number and posts the remaining seconds on each tick. When the countdown ends it posts
 * TimeOutFinished and grants one life. AddLivesEvent from the bus adds lives in bulk.
 */
package com.zalritor.core.application;

import android.content.Context;
import android.os.CountDownTimer;

import com.zalritor.core.infrastructure.events.AddLivesEvent;
import com.zalritor.core.infrastructure.events.LivesChangedEvent;
import com.zalritor.core.infrastructure.events.TimeOutFinished;
import com.zalritor.core.infrastructure.events.TimeOutSecondPassed;

import de.greenrobot.event.EventBus;

public class LifeService extends BasePerkService {
    private static final String LIVES = "LIVES";
    private EventBus eventBus;
    private LevelService levelService;
    private CountDownTimer countDownTimer;
    private static final int STARTING_LIVES_COUNT = 6;
    int remainingSeconds;

    public LifeService(Context context, EventBus eventBus, LevelService levelService) {
        super(context, LIVES, STARTING_LIVES_COUNT);
        this.eventBus = eventBus;
        this.levelService = levelService;
        eventBus.register(this);
    }

    @Override
    protected void announceChange() {
        eventBus.post(new LivesChangedEvent(value));
    }

    public boolean hasLives() {
        return value > 0;
    }

    @Override
    public void remove() {
        super.remove();
        // Each removal that leaves no lives restarts the countdown, because startTimer cancels any
        // running one.
        if(!hasLives()) {
            int levelIndex = levelService.getLevelIndex();
            // Uses the 1-based level number: index 24 is level 25, which falls in the under-30
            // band and gets 30 seconds.
            int timeOutSeconds = getTimeOutSeconds(levelIndex+1);
            startTimer(timeOutSeconds);
        }
    }

    private int getTimeOutSeconds(int level) {
        int timeOutSeconds;
        if(level < 10) {
            timeOutSeconds = 10;
        }
        else if(level < 20) {
            timeOutSeconds = 20;
        }
        else if(level < 30) {
            timeOutSeconds = 30;
        }
        else if(level < 50) {
            timeOutSeconds = 60;
        }
        else if(level < 60) {
            timeOutSeconds = 180;
        }
        else if(level < 70) {
            timeOutSeconds = 240;
        }
        else if(level < 100) {
            timeOutSeconds = 600;
        }
        else if(level < 130) {
            timeOutSeconds = 900;
        }
        else if(level < 150) {
            timeOutSeconds = 1200;
        }
        else if(level < 200) {
            timeOutSeconds = 1500;
        }
        else {
            timeOutSeconds = 1800;
        }
        return timeOutSeconds;
    }

    public void startTimer(int timeOutSeconds) {
        // Set before the first tick so getRemainingSeconds has a value at once.
        remainingSeconds = timeOutSeconds;
        if(countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(timeOutSeconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 9,998 ms left reports 9 seconds.
                remainingSeconds = (int) (millisUntilFinished / 1000);
                eventBus.post(new TimeOutSecondPassed(remainingSeconds));
            }

            public void onFinish() {
                remainingSeconds = 0;
                eventBus.post(new TimeOutFinished());
                // add() saves the new count and posts LivesChangedEvent after TimeOutFinished.
                add();
            }
        };
        countDownTimer.start();
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * The onEventMainThread name makes greenrobot EventBus deliver this on the main thread. The
     * constructor's register call is what subscribes it.
     */
    public void onEventMainThread(AddLivesEvent event) {
        int count = event.getCount();
        add(count);
    }
}
