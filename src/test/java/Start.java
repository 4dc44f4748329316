import android.content.Intent;

import com.selrito.androidtv.TvHost;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the app from the manifest's launcher (or -Dactivity, with the string extras
 * of -Dextras=name=value,...) under Robolectric with the stub server, does the steps of -Dkeys (comma-separated:
 * the D-pad keys UP, DOWN, LEFT, RIGHT, CENTER, BACK, and TEXT:words, WAIT:seconds, SCAN, PHONE:name=value&amp;...,
 * PUSH:message, NET:wifi|wired|none), prints the focused view and the texts on screen after each, and saves a
 * screenshot of the last screen. Left out of the normal test run (pom, surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Start {
	private String lastToast;
	/** The last QR code scanned: the page the phone opens. */
	private String scanned;

	@Test
	public void start() throws Exception {
		TvHost host;
		String activity = System.getProperty("activity", "");
		if (activity.isBlank()) {
			host = TvHost.launch();
		} else {
			Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity.trim());
			for (String extra : System.getProperty("extras", "").split(",")) {
				if (extra.contains("=")) {
					intent.putExtra(extra.substring(0, extra.indexOf('=')).trim(), extra.substring(extra.indexOf('=') + 1));
				}
			}
			host = TvHost.launch(intent);
		}
		show(host, "start");
		for (String step : System.getProperty("keys", "").split(",")) {
			if (step.isBlank()) {
				continue;
			}
			String name = step.trim().split(":", 2)[0].toUpperCase();
			String value = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
			switch (name) {
			case "TEXT":
				host.type(value);
				break;
			case "WAIT":
				host.pass(Duration.ofMillis((long) (Double.parseDouble(value) * 1000)));
				break;
			case "SCAN":
				List<String> codes = host.scan();
				System.out.println("QR codes: " + codes);
				scanned = codes.isEmpty() ? scanned : codes.get(codes.size() - 1);
				break;
			case "PHONE":
				if (scanned == null) {
					throw new IllegalStateException("no QR code scanned");
				}
				System.out.println("phone: " + TvHost.phone(scanned, value));
				host.settle();
				break;
			case "PUSH":
				host.push(value);
				break;
			case "NET":
				TvHost.network(value.trim().toLowerCase());
				host.settle();
				break;
			default:
				host.press(name);
			}
			show(host, step.trim());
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
