/*
 * Launches MainActivity on a fixed 360x640 dp xhdpi screen with native graphics, prints every text
 * it finds on screen, renders the window to a PNG file, and checks that the start destination is
 * the login screen with its main texts.
 */
package com.lorsara.curetomerv3

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The app's start: launches MainActivity, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Test
    fun startShowsTheLoginScreen() {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs queued main-thread work so the navigation host shows its first fragment before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val texts = texts(root)
        texts.forEach { println("SCREEN: $it") }
        // The bitmap is sized to the laid-out decor view; native graphics mode makes the draw
        // produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals(R.id.loginFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id)
        assertTrue(texts.containsAll(listOf("Login", "Forgot password?", "Continue without login")))
    }
}
