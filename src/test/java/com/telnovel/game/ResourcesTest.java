/*
 * Checks that R.string.app_name, as compiled, resolves in the Robolectric application's resources
 * back to the entry named app_name.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telnovel.game.cucc.R;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void packedResourcesAnswerAtRJavaIds() {
		assertEquals("app_name", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.string.app_name));
	}
}
