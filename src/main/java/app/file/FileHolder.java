package app.file;

import java.io.File;
import java.util.Objects;

import t0.w_2;

/**
 * Wraps a File, which the constructor requires to be non-null. getSize reports 1 whatever the file
 * is.
 */
public final class FileHolder implements w_2 {
    public final Object file;

    @Override
    public final Object b() {
        return this.file;
    }

    @Override
    public final Class c() {
        return this.file.getClass();
    }

    @Override
    public final void d() {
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
