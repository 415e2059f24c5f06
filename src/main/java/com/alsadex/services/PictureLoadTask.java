/*
 * Background half of UpdateProfilePictureService: on a worker thread it loads the service's
 * pictureUri, resized to 512 by 512, into service.bitmap and uploads it, then on the main thread
 * posts the updated event.
 */
package com.alsadex.services;

import android.os.AsyncTask;
import android.text.TextUtils;

import util.log.Logger;
import com.alsadex.common.image.PictureRequestBuilder;

class PictureLoadTask extends AsyncTask<Void, Void, String> {
    final UpdateProfilePictureService service;

    PictureLoadTask(UpdateProfilePictureService service) {
        this.service = service;
    }

    /**
     * Loads the picture of the service, then uploads it.
     */
    protected String loadBitmap(Void... params) {
        try {
            if (!TextUtils.isEmpty(service.pictureUri.toString())) {
                service.bitmap = PictureRequestBuilder.with(service.getApplicationContext())
                        .load(service.pictureUri).prepare().resize(512, 512).get();
            }

            // The upload runs even for an empty URI; any exception is only logged and null
            // returned, so the updated event is still posted after a failure.
            service.uploadPicture();
        } catch (Exception e) {
            Logger.error("Cannot load bitmap", e);
        }

        return null;
    }

    protected void notifyFinished(String result) {
        service.postUpdatedEvent();
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyFinished(result);
    }
}
