/*
 * Persists the number of reveals under the REVEALS key, starting at 4. It posts
 * RevealsChangedEvent with the new count on each change and adds the count of each AddRevealsEvent
 * delivered on the main thread.
 */
package com.zalritor.core.application;

import android.content.Context;

import com.zalritor.core.infrastructure.events.AddRevealsEvent;
import com.zalritor.core.infrastructure.events.RevealsChangedEvent;

import de.greenrobot.event.EventBus;

public class RevealsService extends BasePerkService {
    private static final String REVEALS = "REVEALS";
    private static final int STARTING_REVEALS = 4;
    private EventBus eventBus;


    public RevealsService(Context context, EventBus eventBus) {
        super(context, REVEALS, STARTING_REVEALS);
        this.eventBus = eventBus;
        eventBus.register(this);
    }

    @Override
    protected void announceChange() {
        eventBus.post(new RevealsChangedEvent(value));
    }

    public void onEventMainThread(AddRevealsEvent event) {
        int count = event.getCount();
        add(count);
    }
}
