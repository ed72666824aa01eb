/*
 * A JUnit rule that records every FunMouth it builds through Robolectric and destroys them all
 * once the test ends.
 */
package com.mivevan.funnymouth;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts FunMouth for a test and destroys each one after it, so no monitor thread keeps reading the microphone. */
public class StartedMenus extends ExternalResource {
	final List<ActivityController<FunMouth>> started = new ArrayList<>();

	ActivityController<FunMouth> start() {
		// setup() takes the activity through create, start and resume before it is returned, so
		// callers get a running screen.
		ActivityController<FunMouth> c = Robolectric.buildActivity(FunMouth.class).setup();
		started.add(c);
		return c;
	}

	@Override
	protected void after() {
		for (ActivityController<FunMouth> c : started)
			c.destroy();
	}
}
