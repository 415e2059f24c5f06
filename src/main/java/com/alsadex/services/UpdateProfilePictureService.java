/*
 * Uploads a profile picture in the background. onHandleIntent stores the delete flag and URI on
 * the instance, then posts a PictureLoadTask to the main thread; that task loads and resizes the
 * image off the main thread, calls uploadPicture, then postUpdatedEvent, so pictureUri, bitmap and
 * deletePhoto are state shared between the service and the task.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alsadex.Application;
import com.alsadex.common.events.account.ProfilePictureUpdatedEvent;
import de.greenrobot.event.EventBus;
import com.alsadex.utils.ContentStreams;
import com.alsadex.utils.ImageFiles;

import java.nio.charset.Charset;

import util.log.Logger;
import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class UpdateProfilePictureService extends IntentService {

    private TypedFile pictureFile = null;
    private String deletePhoto;
    private int sampleSize;
    Uri pictureUri;
    private Uri imageUri;
    Bitmap bitmap;

    public UpdateProfilePictureService() {
        super(UpdateProfilePictureService.class.getName());
    }

    /**
     * A null URI travels as an empty string, which PictureLoadTask treats as nothing to load.
     */
    public static void startUpdate(Context context, long eventId, Uri pictureUri, String path, String deletePhoto) {
        Intent intent = new Intent(context, UpdateProfilePictureService.class);
        intent.putExtra("key_event_id", eventId);
        intent.putExtra("path_profile_picture", path);
        intent.putExtra("delete_photo", deletePhoto);
        intent.putExtra("uri", pictureUri != null ? pictureUri.toString() : "");

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long eventId = intent.getLongExtra("key_event_id",0);
        deletePhoto = intent.getStringExtra("delete_photo");
        pictureUri = Uri.parse(intent.getStringExtra("uri"));

        // A missing event ID reads as 0 and ends the request.
        if (eventId == 0) {
            return;
        }

        Logger.debug("Uploading profile picture...");
        imageUri = null;
        sampleSize = 1;
        boolean done = false;
        // On OutOfMemoryError the sample size doubles, 1, 2, 4, 8, and the loop stops once it
        // reaches 16.
        while (!done) {
            try {
                // The picture is loaded and uploaded by a task started from the main thread
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The task is created here because AsyncTask.execute belongs on
                                // the main thread; onHandleIntent does not wait for it to finish.
                                new PictureLoadTask(UpdateProfilePictureService.this).execute();
                            }
                        }
                );
                done = true;
            } catch (OutOfMemoryError e) {
                Logger.warn("OOM with sampleSize %d, increasing sampleSize", sampleSize);
                sampleSize *= 2;
                if (sampleSize >= 16)
                    done = true;
            } catch (Exception e) {
                Logger.error(e, "Error while decoding uri %s", pictureUri);
                return;
            }
        }
    }

    /**
     * Runs on the task's worker thread. A loaded bitmap is saved to a file, falling back to the
     * original URI if saving gives null; the MIME type comes from the content resolver, else from
     * the path's file extension.
     */
    final void uploadPicture() {
        if (bitmap != null) {
                imageUri = ImageFiles.saveBitmap(Application.getInstance().getApplicationContext(), bitmap);
                if (imageUri == null) {
                    imageUri = pictureUri;
                }

            String mimeType = Application.getInstance().getContentResolver().getType(imageUri);
            if(TextUtils.isEmpty(mimeType)){
                String file_extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.getPath());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_extension);
            }
            pictureFile = new TypedFile(mimeType, ContentStreams.toFile(Application.getInstance().getContentResolver(), imageUri));
        }

        try {
            // Uploads to the application's current event ID; a RetrofitError is only logged, so
            // the updated event is still posted afterwards.
            TypedByteArray deletePhotoValue = new TypedByteArray("application/json", deletePhoto.getBytes(Charset.forName("UTF-8")));
            Application.getInstance().getProfileService(Application.getInstance().getCurrentEventId()).updateProfilePicture(String.valueOf(Application.getInstance().getCurrentEventId()), pictureFile, deletePhotoValue);
            Logger.debug("Profile Picture updated !");
        } catch (RetrofitError e) {
            Logger.error("Error while trying to upload profile picture", e);
        }
    }

    final void postUpdatedEvent() {
        // Sticky, so subscribers that register after the upload still receive it.
        EventBus.getDefault().postSticky(new ProfilePictureUpdatedEvent());
    }
}
