import com.selrito.androidtv.TvHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the app from the manifest's launcher under Robolectric with the stub
 * server, presses the D-pad keys of -Dkeys (UP, DOWN, LEFT, RIGHT, CENTER, BACK, comma-separated), prints the
 * focused view and the texts on screen after each, and saves a screenshot of the last screen.
 * Left out of the normal test run (pom, surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Start {
	private String lastToast;

	@Test
	public void start() throws Exception {
		TvHost host = TvHost.launch();
		show(host, "start");
		for (String key : System.getProperty("keys", "").split(",")) {
			if (!key.isBlank()) {
				host.press(key.trim().toUpperCase());
				show(host, key.trim().toUpperCase());
			}
		}
		host.screenshot("target/screen.png");
		System.out.println("screenshot: target/screen.png");
	}

	private void show(TvHost host, String step) {
		System.out.println("== " + step + ": " + host.top().getClass().getSimpleName()
				+ (host.dialog() != null ? " + dialog" : ""));
		System.out.println("focused: " + host.focused());
		System.out.println("texts: " + host.texts());
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("toast: " + toast);
			lastToast = toast;
		}
	}
}
