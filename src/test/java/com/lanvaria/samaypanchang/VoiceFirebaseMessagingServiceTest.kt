/*
 * Robolectric tests that check what VoiceFirebaseMessagingService does with push messages and new
 * tokens, using the shadowed notification manager, activity launches and log. A message with a
 * notification part must post exactly one notification on a high-importance channel, and tapping
 * it must open the launcher screen. A data-only message must post nothing and log once. A new
 * token must be logged.
 */
package com.lanvaria.samaypanchang

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class VoiceFirebaseMessagingServiceTest {

    /**
     * JUnit creates a fresh instance for each test, so every test gets its own freshly set up
     * service.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val service = Robolectric.setupService(VoiceFirebaseMessagingService::class.java)

    @Test
    fun notificationIsShownAndItsTapOpensTheLauncherScreen() {
        // Both messages are posted under the same tag and id, so the second replaces the first:
        // one notification remains, carrying "Moon" and "Full".
        service.onMessageReceived(RemoteMessage(mapOf(), RemoteMessage.Notification("Old", "old")))
        service.onMessageReceived(RemoteMessage(mapOf(), RemoteMessage.Notification("Moon", "Full")))

        val channel = manager.getNotificationChannel(app.getString(R.string.notification_channel_id))
        assertEquals(
            listOf("FCM", NotificationManager.IMPORTANCE_HIGH, true, Color.RED, listOf(100L, 200, 300, 400, 500)),
            listOf(channel.name, channel.importance, channel.shouldShowLights(), channel.lightColor, channel.vibrationPattern.toList())
        )
        assertEquals(1, shadowOf(manager).size())
        // The service must post using exactly this tag and id, or this lookup finds nothing.
        val n = shadowOf(manager).getNotification("Almanac", 9999)
        // The body is expected both as the text and as the ticker, and priority 2 equals
        // Notification.PRIORITY_MAX.
        assertEquals(
            listOf(channel.id, "Moon", "Full", "Full", Color.WHITE, 2, R.mipmap.ic_launcher),
            listOf(n.channelId, n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT),
                n.tickerText, n.color, n.priority, n.smallIcon.resId)
        )

        val tap = shadowOf(n.contentIntent)
        assertEquals(100, tap.requestCode)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.savedIntent.flags)
        // Sending the tap intent records the started activity, so its target can be checked.
        n.contentIntent.send()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, started.component)
        // An activity built from the started intent must show "Almanac" as its title.
        assertEquals("Almanac", Robolectric.buildActivity(MainActivity::class.java, started).setup().get().title.toString())
    }

    @Test
    fun dataOnlyMessageShowsNothingAndIsLogged() {
        // A null notification makes this a data-only message.
        service.onMessageReceived(RemoteMessage(mapOf("k" to "v"), null))

        assertEquals(0, shadowOf(manager).size())
        assertEquals(1, ShadowLog.getLogsForTag("notifiex").size)
    }

    @Test
    fun newTokenIsLogged() {
        service.onNewToken("token-1")

        // single() fails on zero or several entries, so the token must be logged exactly once.
        assertEquals("token-1", ShadowLog.getLogsForTag("NEW_TOKEN").single().msg)
    }
}
