/*
 * Covers the person tab: the profile it shows, how the app update check and download behave, and
 * logging out. openPerson switches to the tab and finds its fragment by tag, and the two click
 * helpers press views inside the fragment or a dialog. autoChecked reads the automatic check flag
 * on the main screen's MainViewModel. Each test sets the latest version on the shared server, and
 * @After puts back the version these tests expect by default.
 */
package com.dorrefen.live.me8.helper

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.dorrefen.live.me8.helper.ui.activity.LoginActivity
import com.dorrefen.live.me8.helper.ui.activity.MainActivity
import com.dorrefen.live.me8.helper.ui.dialog.AppUpdateDialog
import com.dorrefen.live.me8.helper.ui.dialog.ConfirmDialog
import com.dorrefen.live.me8.helper.ui.fragment.main.PersonFragment
import com.dorrefen.live.me8.helper.utils.getLatestAppDirectory
import com.dorrefen.live.me8.helper.viewmodel.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class PersonTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() = TestApp.start()

    @After
    fun reset() = TestApp.server.setLatestVersion("1.1.1", "")

    private fun openPerson(main: MainActivity): PersonFragment {
        main.findViewById<View>(R.id.personFragment).performClick()
        TestApp.waitUntil { true }
        // The tab's fragment is tagged with the string form of its view id.
        return main.supportFragmentManager.findFragmentByTag(R.id.personFragment.toString()) as PersonFragment
    }

    private inline fun <reified T : DialogFragment> PersonFragment.dialogs() = childFragmentManager.fragments.filterIsInstance<T>()

    private fun PersonFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun DialogFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * False while mAppInfo has no value yet.
     */
    private fun autoChecked(main: MainActivity) = ViewModelProvider(main)[MainViewModel::class.java].mAppInfo.value?.mIsAutoCheck == true

    @Test
    fun personShowsProfileAndDownloadsNewerVersion() {
        TestApp.server.setLatestVersion("1.2.0", "Faster pushing")
        val person = openPerson(openMain("person@example.com", "Pia").get())
        val view = person.requireView()
        val head = view.findViewById<ImageView>(R.id.iv_head)
        // The profile image and the update dialog arrive separately, so the wait covers both.
        TestApp.waitUntil { head.drawable is BitmapDrawable && person.dialogs<AppUpdateDialog>().isNotEmpty() }
        assertEquals("Pia", view.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        assertEquals("person@example.com", view.findViewById<TextView>(R.id.tv_email).text.toString())
        // Compares one pixel against a fixed colour, which only holds once the downloaded head
        // image has been decoded into the bitmap.
        assertEquals(0xFFF2F2F2.toInt(), (head.drawable as BitmapDrawable).bitmap.getPixel(48, 36))
        val update = person.dialogs<AppUpdateDialog>().single()
        assertEquals("Faster pushing", update.requireView().findViewById<TextView>(R.id.tv_desc).text.toString())

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Gives the external storage directory StatFs figures of 1024 blocks total, free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, 1024)
        update.click(R.id.tv_update)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        fun title() = manager.getNotification(1000)?.extras?.getString(Notification.EXTRA_TITLE)
        // The notification with id 1000 carries the finished title only once the download
        // completes.
        TestApp.waitUntil(20000) { title() == "新版App下载完成!" }
        // The file name is built from ME8App_v and the offered version, here 1.2.0.
        val apk = File(getLatestAppDirectory(), "ME8App_v1.2.0.apk")
        // The downloaded archive's manifest must contain the quoted version string, so a file for
        // the wrong version fails.
        ZipFile(apk).use { assertTrue(String(it.getInputStream(it.getEntry("AndroidManifest.xml")).readBytes()).contains("\"1.2.0\"")) }
        // Tapping the notification must view the package through the file provider's latest_app
        // path with the package archive MIME type.
        val install = shadowOf(manager.getNotification(1000).contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.dorrefen.live.me8.helper.fileprovider/latest_app/ME8App_v1.2.0.apk", install.data.toString())
        // The same install URI is also started directly, not only placed in the notification.
        assertEquals(install.data, shadowOf(app).nextStartedActivity.data)
    }

    @Test
    fun aFailedDownloadIsShown() {
        // An offer of this version makes the download fail, which shows both a toast and a failure
        // title on notification 1000.
        TestApp.server.setLatestVersion("1.2.0.1-rc", "")
        val person = openPerson(openMain("personfail@example.com", "Paf").get())
        TestApp.waitUntil { person.dialogs<AppUpdateDialog>().isNotEmpty() }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, 1024)
        person.dialogs<AppUpdateDialog>().single().click(R.id.tv_update)
        TestApp.waitUntil(20000) { TestApp.lastToast() == "The upgrade package failed to download, please try again" }
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals("新版App下载失败", manager.getNotification(1000).extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun versionCheckRules() {
        val controller = openMain("personcheck@example.com", "Pec")
        val main = controller.get()
        val person = openPerson(main)
        val latest = "It is currently the latest version"
        TestApp.waitUntil { autoChecked(main) }
        // The automatic check at the current version shows no latest-version toast; only the
        // manual check below does.
        assertNotEquals(latest, TestApp.lastToast())
        person.click(R.id.tv_top_up_data)
        TestApp.waitUntil { TestApp.lastToast() == latest }
        assertTrue(person.dialogs<AppUpdateDialog>().isEmpty())

        TestApp.server.setLatestVersion("2.0.0", "")
        person.click(R.id.tv_top_up_data)
        TestApp.waitUntil { person.dialogs<AppUpdateDialog>().isNotEmpty() }
        // Pausing and resuming runs the automatic check again, yet the dialog from the manual
        // check must stay the only one.
        controller.pause().resume()
        TestApp.waitUntil { autoChecked(main) }
        assertEquals(1, person.dialogs<AppUpdateDialog>().size)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        person.dialogs<AppUpdateDialog>().single().click(R.id.tv_update)
        // Without permission to install packages, update opens the unknown-sources settings
        // instead.
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(main).nextStartedActivity.action)
        Thread.sleep(500)
        TestApp.waitUntil { true }
        // After a short wait the latest app directory must still be empty, so no download started;
        // the !! fails if it is missing.
        assertEquals(0, getLatestAppDirectory().list()!!.size)
    }

    @Test
    fun logOutOnlyOnConfirm() {
        val main = openMain("logout@example.com", "Leo").get()
        val person = openPerson(main)
        val token = App.localUserInfo.mToken
        person.click(R.id.tv_log_out)
        TestApp.waitUntil { person.dialogs<ConfirmDialog>().isNotEmpty() }
        // The left button cancels: the token is kept and the screen stays open.
        person.dialogs<ConfirmDialog>().single().click(R.id.tv_left_view_text)
        TestApp.waitUntil { person.dialogs<ConfirmDialog>().isEmpty() }
        assertEquals(token, App.localUserInfo.mToken)
        assertFalse(main.isFinishing)

        person.click(R.id.tv_log_out)
        TestApp.waitUntil { person.dialogs<ConfirmDialog>().isNotEmpty() }
        person.dialogs<ConfirmDialog>().single().click(R.id.tv_right_view_text)
        TestApp.waitUntil { main.isFinishing }
        assertEquals("", App.localUserInfo.mToken)
        // Confirming ends the session on the server too, so the old token has no owner.
        assertNull(TestApp.server.tokenOwner(token))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun anInstalledNewerVersionIsTheLatestWhenTheServerOffersIt() {
        // The installed version equals the one offered, and an equal version counts as the latest:
        // no dialog opens.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.2.0"
        TestApp.server.setLatestVersion("1.2.0", "")
        val main = openMain("personnewer@example.com", "Pen").get()
        val person = openPerson(main)
        TestApp.waitUntil { autoChecked(main) }
        person.click(R.id.tv_top_up_data)
        TestApp.waitUntil { TestApp.lastToast() == "It is currently the latest version" }
        assertTrue(person.dialogs<AppUpdateDialog>().isEmpty())
    }
}
