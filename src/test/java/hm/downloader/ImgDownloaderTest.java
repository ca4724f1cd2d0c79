/*
 * Checks ImgDownloader against TestApp's local HTTP server. Each image should be saved in the
 * downloader's folder as the MD5 of its URL plus .png, and the JS callback named through
 * setImageCallback should get that id. A 404 should leave the folder empty and call no JS.
 */
package hm.downloader;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static mbs.aio.TestApp.scripts;
import static mbs.aio.TestApp.url;
import static mbs.aio.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;

import hm.utils.Utility;

import mbs.aio.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImgDownloaderTest {
    private HttpServer server;
    private ImgDownloader downloader;

    @Before
    public void startApp() throws Exception {
        TestApp.start();
        server = TestApp.serveImages();
        downloader = ImgDownloader.instance();
        downloader.setImageCallback("someFunction");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void savesEachImageUnderTheMd5OfItsUrlAndTellsTheJs() throws Exception {
        String first = url(server, "/w3.png");
        String second = url(server, "/w5.png");
        downloader.downloadImage(first);
        // Waits after each download so the scripts list has a fixed order to compare.
        waitFor(() -> scripts.size() == 1);
        downloader.downloadImage(second);
        waitFor(() -> scripts.size() == 2);

        String firstId = Utility.getMD5(first);
        String secondId = Utility.getMD5(second);
        assertEquals(asList("someFunction('" + firstId + "')", "someFunction('" + secondId + "')"), scripts);
        // The widths 3 and 5 come from the served paths, which proves each file holds its own
        // image.
        assertEquals(3, BitmapFactory.decodeFile(downloader.getFolderPath() + "/" + firstId + ".png").getWidth());
        assertEquals(5, BitmapFactory.decodeFile(downloader.getFolderPath() + "/" + secondId + ".png").getWidth());
    }

    @Test
    public void missingImageSavesNothingAndCallsNoJs() throws Exception {
        downloader.downloadImage(url(server, "/missing.png"));
        // Waits until the server has been hit, then idles for about half a second (25 × 20 ms) so
        // that any late save or callback would show up.
        waitFor(() -> TestApp.hits.get() > 0);
        for (int i = 0; i < 25; i++) {
            TestApp.idle();
            Thread.sleep(20);
        }
        // An empty array means the folder exists and holds no files; File.list gives null for a
        // missing folder, which would fail this check.
        assertArrayEquals(new String[0], new File(downloader.getFolderPath()).list());
        assertEquals(emptyList(), scripts);
    }
}
