/*
 * Runs the app as a launch would, passes the splash and the guide, and waits while the first
 * screen's requests return. It then draws that screen into a PNG under target/screens and prints
 * the screen's class name. Native graphics mode is set so that drawing the decor view puts real
 * pixels into the bitmap.
 */
package com.mimedor.elegantlife.tt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host's part only. Starts stubs/server, points the settings at it,
 * launches WelcomeActivity as the launcher does, lets the splash and the first-run guide pass,
 * saves the screen shown as target/screens/start.png and prints the screen's name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		WelcomeActivity m_Welcome = StartTest.launchAndPassSplash();
		Activity m_Screen = StartTest.passGuide(StartTest.next(m_Welcome, GuideActivity.class).get());
		// lets the first screen's requests come back and show
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		View m_Root = m_Screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the capture matches what the
		// activity shows.
		Bitmap m_Bitmap = Bitmap.createBitmap(m_Root.getWidth(), m_Root.getHeight(), Bitmap.Config.ARGB_8888);
		m_Root.draw(new android.graphics.Canvas(m_Bitmap));
		File m_Png = new File("target/screens/start.png");
		// Creates target/screens if it is missing so that the stream can open.
		m_Png.getParentFile().mkdirs();
		try (FileOutputStream m_Out = new FileOutputStream(m_Png)) {
			m_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, m_Out);
		}
		System.out.println("Screen shown: " + m_Screen.getClass().getSimpleName() + " (" + m_Png.getAbsolutePath() + ")");
	}
}
