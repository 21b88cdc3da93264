// Stand-in for TakePhoto's TResult: the outcome handed to the result listener.
package org.devio.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    /** Null on failure. */
    public TImage getImage() {
        return image;
    }
}
