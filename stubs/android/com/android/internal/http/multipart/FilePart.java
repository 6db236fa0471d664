package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Stand-in for the platform's hidden multipart classes (com.android.internal.http.multipart, in no
 * registry): a part holding a file, sent with the file's name, its content type and charset.
 */
public class FilePart extends Part {
    private final FileBody body;

    public FilePart(String name, File file, String contentType, String charset) throws FileNotFoundException {
        super(name);
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        body = new FileBody(file, contentType, charset);
    }

    @Override
    ContentBody body() {
        return body;
    }
}
