/*
 * Tests that UpdateProfilePictureService sends the chosen picture, scaled, together with a
 * delete_photo flag, and posts a ProfilePictureUpdatedEvent after each update. The update helper
 * routes AsyncTasks into a paused executor, so the order of steps decides when background work
 * runs. It starts the service, runs it, idles the main looper, runs the held tasks and idles
 * again, then returns the last request the test server received.
 */
package com.alsadex.services;

import android.net.Uri;
import android.os.Looper;

import com.alsadex.AppTestCase;
import com.alsadex.Application;
import com.alsadex.common.events.account.ProfilePictureUpdatedEvent;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import server.Inbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateProfilePictureServiceTest extends AppTestCase {

    private Inbox.Received update(Uri picture, String deletePhoto) {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        UpdateProfilePictureService.startUpdate(Application.getInstance(), EVENT_ID, picture, "photo.png", deletePhoto);
        runStartedService(UpdateProfilePictureService.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Held tasks run only here, after the first idle; the second idle delivers whatever they
        // post back to the main looper.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return server.inbox.received.get(server.inbox.received.size() - 1);
    }

    @Test
    public void thePictureGoesScaledWithTheDeleteFlag() throws Exception {
        File photo = new File(Application.getInstance().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", photo);

        Inbox.Received sent = update(Uri.fromFile(photo), "false");
        assertEquals("/profile/" + EVENT_ID + "/picture", sent.path);
        assertEquals("false", new String(sent.part("delete_photo"), "UTF-8"));
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(sent.part("picture")));
        // The 1200 x 900 image comes back 512 x 384: its width is brought to 512, and its height
        // follows the same factor, 900 × 512 / 1200 = 384, keeping the 4:3 ratio.
        assertEquals(512, picture.getWidth());
        assertEquals(384, picture.getHeight());
        assertEquals(1, posted.of(ProfilePictureUpdatedEvent.class).size());

        // With no picture and "true", the request has no picture part but still carries the flag,
        // and a second update event is posted.
        sent = update(null, "true");
        assertEquals("true", new String(sent.part("delete_photo"), "UTF-8"));
        assertNull(sent.part("picture"));
        assertEquals(2, posted.of(ProfilePictureUpdatedEvent.class).size());
    }
}
