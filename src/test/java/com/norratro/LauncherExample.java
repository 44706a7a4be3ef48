package com.norratro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.acrodea.vividruntime.ticketloader.TicketLoader;

/**
 * The start: the launcher stand-in is started as an Activity, creates the SDK's entry classes as
 * the host launcher would, and this prints what they report. Run it with
 * mvn -B -q test -Dtest=LauncherExample
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

	@Test
	public void start() {
		TicketLoader launcher = Robolectric.buildActivity(TicketLoader.class).setup().get();
		for (String line : launcher.reports) {
			System.out.println(line);
		}
	}
}
