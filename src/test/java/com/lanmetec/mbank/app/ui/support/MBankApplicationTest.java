/*
 * Robolectric tests of how MBankApplication reacts to moving between foreground and background:
 * the named events it fires, the events it logs to Logcat and the properties it sets, and how a
 * configuration change, a permission request and the logging switch alter that.
 */
package com.lanmetec.mbank.app.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmetec.cpf.core.config.Configuration;
import com.lanmetec.cpf.core.event.EventManager;
import com.lanmetec.cpf.logging.service.LogcatLoggingProvider;
import com.lanmetec.cpf.logging.service.LoggingService;
import com.lanmetec.mbank.app.support.util.RuntimePermissionsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MBankApplicationTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Kept in a field so tearDown removes the same listener object; a new method reference would
     * be a different object.
     */
    private final EventManager.EventListener listener = events::add;
    private MBankApplication app;

    @Before
    public void setUp() {
        app = MBankApplication.getmInstance();
        EventManager.getInstance().addEventListener(listener);
    }

    @After
    public void tearDown() {
        EventManager.getInstance().removeEventListener(listener);
        // Null makes setProperty remove each key, so values set by one test are gone before the
        // next.
        Configuration.get().setProperty(LoggingService.LOGGING_ALLOWED_KEY, null);
        Configuration.get().setProperty("pEh8", null);
    }

    private static List<String> loggedEvents() {
        return ShadowLog.getLogsForTag(LogcatLoggingProvider.TAG).stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void foregroundThenBackgroundAreLoggedAndFired() {
        // setup creates, starts and resumes the activity, so the started count goes from 0 to 1:
        // the foreground move.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        assertTrue(app.isInForeground());
        assertFalse(app.isInBackground());
        assertEquals(List.of("pEhy"), events);
        assertEquals(List.of("pEhZ pEhq pEhd"), loggedEvents());

        activity.pause().stop();

        assertFalse(app.isInForeground());
        assertTrue(app.isInBackground());
        assertEquals(List.of("pEhy"), events);
        // The background move logs two further events, the hero image one among them, and fires no
        // new named event.
        assertEquals(List.of("pEhZ pEhq pEhd", "AccountUI HeroImage Activity", "pEh0 pEh3 pEhT"), loggedEvents());
        assertEquals(Boolean.TRUE, Configuration.get().getProperty("pEhi"));
    }

    @Test
    public void aConfigurationChangeIsNoTransition() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        android.content.res.Configuration landscape =
                new android.content.res.Configuration(app.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;

        // If the activity is recreated, its stop is flagged as changing configuration, so neither
        // the drop to 0 nor the restart counts as a move.
        activity.configurationChange(landscape);

        assertTrue(app.isInForeground());
        assertEquals(List.of("pEhy"), events);
        assertEquals(List.of("pEhZ pEhq pEhd"), loggedEvents());
    }

    @Test
    public void signOffAtHibernateFiresTheSignOffEvent() {
        app.setSignOffAtHibernate(true);

        // With sign-off at hibernate on, the background move fires a second named event and sets a
        // property that tearDown removes.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        assertEquals(List.of("pEhy", "pEhG"), events);
        assertEquals(Boolean.TRUE, Configuration.get().getProperty("pEh8"));
    }

    @Test
    public void aPermissionActionSuppressesOneTransition() {
        // Set before the activity starts, the flag makes that start no foreground move, and the
        // application clears it on the way.
        RuntimePermissionsUtils.getInstance().isPermissionAction = true;

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        assertFalse(RuntimePermissionsUtils.getInstance().isPermissionAction);
        assertFalse(app.isInForeground());
        assertTrue(events.isEmpty());
        assertTrue(loggedEvents().isEmpty());

        activity.pause().stop();
        // Only one move is suppressed: the following stop still puts the application in the
        // background.
        assertTrue(app.isInBackground());
    }

    @Test
    public void nothingIsLoggedWhenLoggingIsSwitchedOff() {
        // Boolean false is the only value that switches logging off; named events still fire.
        Configuration.get().setProperty(LoggingService.LOGGING_ALLOWED_KEY, false);

        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        assertEquals(List.of("pEhy"), events);
        assertTrue(app.isInBackground());
        assertTrue(loggedEvents().isEmpty());
    }
}
