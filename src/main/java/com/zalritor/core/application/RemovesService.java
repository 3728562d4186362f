/*
 * Persists the number of removes under the REMOVES key, starting at 4. It posts
 * RemovesChangedEvent with the new count on each change and adds the count of each AddRemovesEvent
 * delivered on the main thread.
 */
package com.zalritor.core.application;

import android.content.Context;

import com.zalritor.core.infrastructure.events.AddRemovesEvent;
import com.zalritor.core.infrastructure.events.RemovesChangedEvent;

import de.greenrobot.event.EventBus;

public class RemovesService extends BasePerkService {
    private static final String REMOVES = "REMOVES";
    private static final int STARTING_REMOVES = 4;
    private EventBus eventBus;

    public RemovesService(Context context, EventBus eventBus) {
        super(context, REMOVES, STARTING_REMOVES);
        this.eventBus = eventBus;
        eventBus.register(this);
    }

    @Override
    protected void announceChange() {
        eventBus.post(new RemovesChangedEvent(value));
    }

    public void onEventMainThread(AddRemovesEvent event) {
        int count = event.getCount();
        add(count);
    }
}
