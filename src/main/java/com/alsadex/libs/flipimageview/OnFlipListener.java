package com.alsadex.libs.flipimageview;

/**
 * Told when a FlipImageView flips on a tap.
 */
public interface OnFlipListener {

    void onFlipStart();

    /**
     * @param flipped the state the view has flipped to
     */
    void onClick(boolean flipped);

    void onFlipEnd();
}
