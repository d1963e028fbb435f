/*
 * Wraps a non-null File as a Glide Resource. get returns the file, getResourceClass returns its
 * runtime class, getSize reports a fixed 1, and recycle does nothing.
 */
package app.file;

import java.io.File;
import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

public final class FileHolder implements Resource {
    public final Object file;

    @Override
    public final Object get() {
        return this.file;
    }

    @Override
    public final Class getResourceClass() {
        return this.file.getClass();
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final int getSize() {
        return 1;
    }

    public FileHolder(File file) {
        Objects.requireNonNull(file, "Argument must not be null");
        this.file = file;
    }
}
