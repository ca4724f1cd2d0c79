/*
 * Starts MainActivity through its full lifecycle and runs the looper so the stub SDKs deliver
 * their loads. It then checks the static instance, the AIOImage folder under files, and that both
 * ad networks have an interstitial ready.
 */
package mbs.aio;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hm.ads.Admob;
import hm.ads.Unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheAppWithItsAdsAndImageFolder() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();

        assertSame(activity, MainActivity.instance);
        assertTrue(new File(activity.getFilesDir(), "AIOImage").isDirectory());
        assertTrue(Admob.instance().isInterstitial());
        assertTrue(Unity.instance().isInterstitial());
    }
}
