package com.calvitor.fa;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calvitor.fa.host.Device;
import com.calvitor.fa.server.GameServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The start on the device stand-in, run in its own JVM as the README command runs it, against the
 * game-server stand-in on loopback: on a first launch the cover loads the config, logs in and loads
 * the user's data, then shows the character window; a typed name and OK lead into the tutorial
 * battle.
 */
public class StartTest {
	private PrintStream in;
	private BufferedReader out;

	@Test
	public void firstLaunchGoesThroughTheCharacterWindowIntoTheTutorialBattle() throws Exception {
		GameServer server = new GameServer(new File("src/main/config"), new File[] { new File("src/main/assets") }, 0, 0);
		Process device = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Drobolectric.usePreinstrumentedJars=false", "-Dfa.rpc.url=" + server.rpcUrl(), "-cp",
				System.getProperty("java.class.path"), Device.class.getName()).redirectErrorStream(true).start();
		try {
			in = new PrintStream(device.getOutputStream(), true, "UTF-8");
			out = new BufferedReader(new InputStreamReader(device.getInputStream(), "UTF-8"));
			String cover = showUntil("input field name_input");
			assertTrue(cover, cover.contains("scene: CoverScene\nwindows: CoverWindow SelectCharacterWindow\n"));
			Matcher ok = Pattern.compile("TextBgButton \\[(\\d+),(\\d+) (\\d+)x(\\d+)\\]")
					.matcher(cover.substring(cover.indexOf("  SelectCharacterWindow")));
			assertTrue(cover, ok.find());
			send("type Ann", "tap " + (Integer.parseInt(ok.group(1)) + Integer.parseInt(ok.group(3)) / 2) + " "
					+ (Integer.parseInt(ok.group(2)) + Integer.parseInt(ok.group(4)) / 2));
			String battle = showUntil("scene: BattleScene");
			assertTrue(battle, battle.contains("GuideGameMenu") && battle.contains("PlainText \"Ann\""));
			in.println("quit");
			assertTrue(device.waitFor(30, TimeUnit.SECONDS));
		} finally {
			device.destroy();
			server.stop();
		}
	}

	/** Shows the screen each second until a show holds text, for at most a minute; returns that show. */
	private String showUntil(String text) throws Exception {
		String show = "";
		for (int i = 0; i < 60 && !show.contains(text); i++) {
			show = send("wait 1000", "show");
			show = show.substring(show.indexOf("> show"));
		}
		assertTrue(show, show.contains(text));
		return show;
	}

	/** Runs the commands on the device; returns its transcript of them. */
	private String send(String... commands) throws Exception {
		for (String c : commands) {
			in.println(c);
		}
		in.println("wait 0");
		StringBuilder sb = new StringBuilder();
		for (String line = out.readLine(); !"> wait 0".equals(line); line = out.readLine()) {
			if (line == null) {
				fail("the device ended:\n" + sb);
			}
			sb.append(line).append('\n');
		}
		return sb.toString();
	}
}
