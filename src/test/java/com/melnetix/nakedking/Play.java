/*
 * Starts the game under Robolectric with native graphics and sends log output to standard out. It
 * then passes every line of the file named by the play property to Host.run, and finishes the host
 * when the script ends.
 */
package com.melnetix.nakedking;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs MyGame in Robolectric and plays the script named by -Dplay=FILE through Host.
 * Not a test (its name does not end in Test); run it with: mvn -q test -Dtest=Play -Dplay=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Host host = new Host();
		host.run(Files.readAllLines(Paths.get(System.getProperty("play"))));
		host.finish();
	}
}
