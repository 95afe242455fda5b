/*
 * Builds NotificationAct, whose screen plays the alarm sound on start and offers one checkbox that
 * stops it. The test then posts the app's notification with id 1, checks that its content intent
 * opens MainActivity, and checks that cancel leaves no notification at all.
 */
package com.selmerio.GrillNowTouch_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.selmerio.GrillNowTouch_1.ui.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** NotificationAct's screen and its notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class NotificationActTest {

    @Test
    public void itsCheckboxStopsTheSoundAndNotityPostsWhatCancelRemoves() {
        NotificationAct screen = Robolectric.buildActivity(NotificationAct.class).setup().get();
        // The checkbox label is the only text on the screen.
        assertEquals(List.of("Stop the alarm sound"), HostApp.texts(screen));
        // The player only plays because HostApp's setup tells the MediaPlayer shadow about the raw
        // sounds and turns the alarm volume up.
        assertTrue(screen.mMediaPlayer.isPlaying());
        screen.findViewById(R.id.not_checkBox1).performClick();
        assertFalse(screen.mMediaPlayer.isPlaying());

        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationAct.notity(screen);
        Notification posted = shadowOf(manager).getNotification(1);
        // The notification's tap target is read from the saved intent inside its PendingIntent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        NotificationAct.cancel(screen);
        // The size is 0 after cancel, so no other notification is left behind.
        assertEquals(0, shadowOf(manager).size());
    }
}
