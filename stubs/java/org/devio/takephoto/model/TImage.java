// Stand-in for TakePhoto's TImage: the compressed copy of the taken or picked picture.
package org.devio.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
